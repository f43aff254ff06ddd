/*
 * Robolectric tests that drive the question-asking screen the way a user would: from the main
 * screen's floating menu, through camera or album picking and picture upload, to the question
 * stored by the stub server. Each test first resets the stub server, logs in and clears the
 * per-process picture state; then ask() opens the screen, and takePicture() or the MediaProvider
 * rows feed it pictures. The assertions read the views, toasts and dialogs, and the files and
 * questions the stub server recorded. The app state touched here is static (Pictures lists, the
 * PicturesHelper instance, the ThreadPoolManager queue), so setUp must run before every test.
 */
package cc.lorletix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import cc.lorletix.R;
import cc.lorletix.Session;
import cc.lorletix.Wait;
import cc.lorletix.util.Pictures;
import cc.lorletix.util.PicturesHelper;
import cc.lorletix.util.SaveDataToXml;
import cc.lorletix.util.ThreadPoolManager;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import stubserver.StubServer;
import stubserver.StubState;

@RunWith(RobolectricTestRunner.class)
public class QuestionSendActivityTest {

	private Context context;
	/**
	 * Set by ask() and kept so that a test can later hand the ask screen's result back to the main
	 * screen and read its feed.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Clears the server's stored questions and files, so newest() and uploads() see only what
		// this test produced.
		StubServer.reset();
		context = RuntimeEnvironment.getApplication();
		// The first test expects questions sent under this account to carry uid "5".
		Session.logIn("13800000005", "000000");
		SaveDataToXml.setFirstLogin(false);
		// the picture library and the picked pictures are kept per process: start each test as a fresh start of the app
		Pictures.tempAddList.clear();
		Pictures.tempDeleteList.clear();
		// The field is private, so reflection is needed; setting it to null drops whatever the
		// previous test's helper had cached.
		Field helper = PicturesHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	@Test
	public void healthQuestionIsSentAndShownInFeed() {
		// A popup button of 0 means no picture pop-up is clicked: the health button opens the ask
		// screen directly.
		ActivityController<QuestionSendActivity> c = ask(R.drawable.weimi_btn_jiankang, 0);
		QuestionSendActivity send = c.get();
		EditText edit = send.findViewById(R.id.edt_activity_fabu_question);
		TextView publish = send.findViewById(R.id.tv_title_text2);
		// The editor starts with two full-width spaces as indentation, and publishing stays
		// disabled while there is only indentation.
		assertEquals("　　", edit.getText().toString());
		assertFalse(publish.isEnabled());
		// A typed newline is followed by a fresh indentation, so "\n" becomes "\n" plus two
		// full-width spaces.
		type(edit, "\n");
		assertEquals("　　\n　　", edit.getText().toString());
		assertFalse(publish.isEnabled());
		// A surrogate-pair emoji is refused with a toast and the text is left as it was.
		type(edit, "\uD83D\uDE00");
		assertEquals(context.getString(R.string.emoji), ShadowToast.getTextOfLatestToast());
		assertEquals("　　\n　　", edit.getText().toString());
		type(edit, "脸上长痘怎么办");
		assertTrue(publish.isEnabled());
		publish.performClick();
		Wait.until(send::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		// The stub keeps all questions; the one with the highest id is the one just sent.
		StubState.Question q = newest();
		assertEquals("5", q.uid);
		// Type 0 marks a health question, and the beauty tests expect 1.
		assertEquals(0, q.type);
		assertEquals("　　\n　　脸上长痘怎么办", q.content);
		assertTrue(q.imgList.isEmpty());
		// Passing RESULT_OK back to the main screen makes it show the new question, which is then
		// searched for among all the texts in its window.
		shadowOf(main).receiveResult(c.getIntent(), Activity.RESULT_OK, null);
		Wait.until(() -> texts(main.getWindow().getDecorView()).contains("　　\n　　脸上长痘怎么办"));
	}

	@Test
	public void beautyQuestionTakesPictureAndWaitsForItsUpload() throws Exception {
		// Storage is reported as mounted in every camera test, because the camera is asked to
		// write to a file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<QuestionSendActivity> c = ask(R.drawable.weimi_btn_meirong, R.id.btn_getpic_popupwin_takepic);
		QuestionSendActivity send = c.get();
		// Choosing "take picture" in the pop-up starts the camera at once; cancelling it adds no
		// tile.
		Intent camera = shadowOf(send).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(send).receiveResult(camera, Activity.RESULT_CANCELED, null);
		type(send.findViewById(R.id.edt_activity_fabu_question), "这颗痣要紧吗");
		send.findViewById(R.id.tv_title_text2).performClick();
		// A beauty question without a picture is refused with this toast.
		assertEquals(context.getString(R.string.tips_no_pic), ShadowToast.getTextOfLatestToast());
		send.findViewById(R.id.iv_add).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_getpic_popupwin_takepic).performClick();
		takePicture(send);
		ViewGroup row = send.findViewById(R.id.ll_getsize_select);
		assertEquals(1, row.getChildCount());
		send.findViewById(R.id.tv_title_text2).performClick();
		// Send was pressed while the upload was still running, so the progress dialog first counts
		// uploads (0 of 1) and switches to "发布中..." once the upload ends.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在上传图片(0/1)", shadowOf(wait).getMessage().toString());
		Wait.until(send::isFinishing);
		assertEquals("发布中...", shadowOf(wait).getMessage().toString());
		StubState.Question q = newest();
		assertEquals(1, q.type);
		assertEquals(1, q.imgList.size());
		// The stub keys stored files by their lower-cased URL path.
		assertTrue(StubServer.state().files.containsKey(new URL(q.imgList.get(0)).getPath().toLowerCase()));
	}

	@Test
	public void albumPicturesBecomeUploadingTilesInTheOrderChosen() throws Exception {
		// Routes the resolver's MediaStore queries and inserts to MediaProvider; this must happen
		// before addPicture, which inserts through the resolver.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// Pictures 1 to 8 go in Screenshots and 9 to 12 in Camera; picture n is 100+n pixels wide
		// and dated n, so widths identify pictures and dates order them.
		for (int i = 1; i <= 12; i++) {
			addPicture(i <= 8 ? "Screenshots" : "Camera", i);
		}
		ActivityController<QuestionSendActivity> c = ask(R.drawable.weimi_btn_meirong, R.id.btn_getpic_popupwin_getpic);
		// Paused because the photo screens now take the foreground.
		c.pause();
		ActivityController<ShowPhotosActivity> nc = Robolectric.buildActivity(ShowPhotosActivity.class,
				shadowOf(c.get()).getNextStartedActivityForResult().intent).setup();
		ShowPhotosActivity newest = nc.get();
		GridView grid = newest.findViewById(R.id.gv_show_camera_pic);
		TextView ok = newest.findViewById(R.id.tv_show_camera_pic_ok);
		assertEquals("最新", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());
		// The "newest" list shows all 12 pictures, newest first, so position 0 is picture 12 and
		// position 1 is picture 11.
		assertEquals(12, grid.getCount());
		choose(grid, 1); // picture 11
		choose(grid, 0); // picture 12
		// Selection is capped at 8.
		assertEquals("(2/8)完成", ok.getText().toString());
		newest.findViewById(R.id.tv_show_camera_pic_show).performClick();
		QuestionPicGalleryActivity gallery = Robolectric.buildActivity(QuestionPicGalleryActivity.class,
				shadowOf(newest).getNextStartedActivity()).setup().get();
		// The preview opens on the last chosen picture, picture 12 (2 of 2); unchoosing it leaves
		// only picture 11.
		assertEquals("2/2", ((TextView) gallery.findViewById(R.id.tv_title)).getText().toString());
		gallery.findViewById(R.id.iv_activity_screen_choose).performClick();
		assertEquals("(1/8) 完成", ((TextView) gallery.findViewById(R.id.tv_activity_screen_ok)).getText().toString());
		gallery.findViewById(R.id.iv_back).performClick();
		// Pausing and resuming makes the grid re-read the shared selection, which the preview
		// changed.
		nc.pause().resume();
		assertEquals("(1/8)完成", ok.getText().toString());
		// The title button finishes this screen and opens the bucket list.
		newest.findViewById(R.id.tv_title_text2).performClick();
		assertTrue(newest.isFinishing());
		ShowBucketActivity buckets = Robolectric.buildActivity(ShowBucketActivity.class, shadowOf(newest).getNextStartedActivity()).setup().get();
		ListView list = buckets.findViewById(R.id.lv_show_bucket);
		List<String> names = texts(list);
		// Each bucket is listed as its name followed by its count in brackets.
		assertTrue(names.contains("Camera(4)"));
		int shots = names.indexOf("Screenshots(8)");
		list.performItemClick(list.getChildAt(shots), shots, 0);
		Intent open = shadowOf(buckets).getNextStartedActivityForResult().intent;
		ShowPhotosActivity bucket = Robolectric.buildActivity(ShowPhotosActivity.class, open).setup().get();
		// Bucket names longer than 8 characters are cut to 8 followed by "...".
		assertEquals("Screensh...", ((TextView) bucket.findViewById(R.id.tv_title)).getText().toString());
		grid = bucket.findViewById(R.id.gv_show_camera_pic);
		for (int i = 0; i < 8; i++) {
			choose(grid, i); // pictures 8 to 2; picture 1 is over the cap
		}
		assertEquals(context.getString(R.string.tips_pics_max), ShadowToast.getTextOfLatestToast());
		ok = bucket.findViewById(R.id.tv_show_camera_pic_ok);
		assertEquals("(8/8)完成", ok.getText().toString());
		ok.performClick();
		// The bucket screen's result is relayed to the bucket list, which then finishes as well.
		shadowOf(buckets).receiveResult(open, shadowOf(bucket).getResultCode(), null);
		assertTrue(buckets.isFinishing());
		c.resume();
		QuestionSendActivity send = c.get();
		ViewGroup row1 = send.findViewById(R.id.ll_getsize_select), row2 = send.findViewById(R.id.ll_getsize_select1);
		// Eight tiles are laid out four per row, and the second row's add button is hidden once
		// the cap is reached.
		assertEquals(4, row1.getChildCount());
		assertEquals(4, row2.getChildCount());
		assertEquals(View.GONE, send.findViewById(R.id.iv_add1).getVisibility());
		Wait.until(() -> uploaded(send) == 8);
		type(send.findViewById(R.id.edt_activity_fabu_question), "这些斑点是什么");
		send.findViewById(R.id.tv_title_text2).performClick();
		Wait.until(send::isFinishing);
		List<Integer> widths = new ArrayList<>();
		for (String url : newest().imgList) {
			widths.add(ImageIO.read(new ByteArrayInputStream(StubServer.state().files.get(new URL(url).getPath().toLowerCase()).bytes)).getWidth());
		}
		// The upload order follows the order of choosing: picture 11 first, then pictures 8 down
		// to 2.
		assertEquals(Arrays.asList(111, 108, 107, 106, 105, 104, 103, 102), widths);
	}

	@Test
	public void pictureAtStorageRootIsListedInABucketThatOpens() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		addPicture("Camera", 1);
		// Objects.hashCode(null) is 0, so this row gets bucket id 0 and a null display name.
		addPicture(null, 2); // at the storage root: the library gives it no bucket name
		ActivityController<QuestionSendActivity> c = ask(R.drawable.weimi_btn_meirong, R.id.btn_getpic_popupwin_getpic);
		ShowPhotosActivity newest = Robolectric.buildActivity(ShowPhotosActivity.class,
				shadowOf(c.get()).getNextStartedActivityForResult().intent).setup().get();
		assertEquals(2, ((GridView) newest.findViewById(R.id.gv_show_camera_pic)).getCount());
		newest.findViewById(R.id.tv_title_text2).performClick();
		ShowBucketActivity buckets = Robolectric.buildActivity(ShowBucketActivity.class, shadowOf(newest).getNextStartedActivity()).setup().get();
		ListView list = buckets.findViewById(R.id.lv_show_bucket);
		// A bucket without a name is listed only by its count, "(1)".
		int root = texts(list).indexOf("(1)");
		list.performItemClick(list.getChildAt(root), root, 0);
		ShowPhotosActivity bucket = Robolectric.buildActivity(ShowPhotosActivity.class,
				shadowOf(buckets).getNextStartedActivityForResult().intent).setup().get();
		assertEquals(1, ((GridView) bucket.findViewById(R.id.gv_show_camera_pic)).getCount());
	}

	@Test
	public void removingATileAsksAndDeletesItsUpload() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QuestionSendActivity send = ask(R.drawable.weimi_btn_meirong, R.id.btn_getpic_popupwin_takepic).get();
		takePicture(send);
		Wait.until(() -> uploaded(send) == 1);
		assertEquals(1, uploads().size());
		ViewGroup row = send.findViewById(R.id.ll_getsize_select);
		row.findViewById(R.id.iv_item_fabu_gridview_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList(
				context.getString(R.string.tips_pic_del_title), context.getString(R.string.tips_pic_del_message))));
		// Cancelling the confirmation keeps the tile.
		dialog.findViewById(R.id.negativeButton).performClick();
		assertEquals(1, row.getChildCount());
		row.findViewById(R.id.iv_item_fabu_gridview_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// Confirming removes the tile, shows the add button again and deletes the uploaded file on
		// the server, which the last wait checks.
		assertEquals(0, row.getChildCount());
		assertEquals(View.VISIBLE, send.findViewById(R.id.iv_add).getVisibility());
		Wait.until(() -> uploads().isEmpty());
	}

	@Test
	public void backDeletesUploadedPicturesAndStopsTheRest() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QuestionSendActivity send = ask(R.drawable.weimi_btn_meirong, R.id.btn_getpic_popupwin_takepic).get();
		takePicture(send);
		Wait.until(() -> uploaded(send) == 1);
		// Occupies the upload pool, so the second picture's upload cannot start before back is
		// pressed.
		CountDownLatch busy = holdUploadQueue();
		try {
			send.findViewById(R.id.iv_add).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.btn_getpic_popupwin_takepic).performClick();
			takePicture(send); // this picture still waits for the upload queue
			send.onBackPressed();
		} finally {
			// Released in finally so that the pool is freed even if a step throws.
			busy.countDown();
		}
		assertTrue(send.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(send).getResultCode());
		Wait.until(() -> uploads().isEmpty());
		// Waiting one more second and checking again shows that the held upload did not run after
		// the screen closed.
		Wait.run(Duration.ofSeconds(1));
		assertTrue(uploads().isEmpty());
	}

	@Test
	public void failedUploadStopsTheSendUntilRetried() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Makes the stub fail every "uploadfiles" request until the set is cleared.
		StubServer.state().failing.add("uploadfiles");
		QuestionSendActivity send = ask(R.drawable.weimi_btn_meirong, R.id.btn_getpic_popupwin_takepic).get();
		takePicture(send);
		TextView overlay = send.findViewById(R.id.tv_item_fabu_gridview_content);
		Wait.until(() -> overlay.getText().toString().equals(context.getString(R.string.pic_upload_failed)));
		type(send.findViewById(R.id.edt_activity_fabu_question), "眼角的细纹");
		send.findViewById(R.id.tv_title_text2).performClick();
		Wait.until(() -> context.getString(R.string.tips_pic_upload_error).equals(ShadowToast.getTextOfLatestToast()));
		// After the upload error the progress dialog is dismissed and the screen stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(send.isFinishing());
		StubServer.state().failing.clear();
		// Tapping the failed tile's picture retries its upload, which now succeeds.
		send.findViewById(R.id.iv_item_fabu_gridview_pic).performClick();
		Wait.until(() -> uploaded(send) == 1);
		send.findViewById(R.id.tv_title_text2).performClick();
		Wait.until(send::isFinishing);
		assertEquals("　　眼角的细纹", newest().content);
		assertEquals(1, newest().imgList.size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture's real type is read
	public void smallPngIsSentAsItIsAndKept() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QuestionSendActivity send = ask(R.drawable.weimi_btn_meirong, R.id.btn_getpic_popupwin_takepic).get();
		Intent camera = shadowOf(send).getNextStartedActivityForResult().intent;
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		// An 80×60 PNG, which the test expects to be sent as it is rather than as a compressed
		// copy.
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", out);
		shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
		Wait.until(() -> uploaded(send) == 1);
		assertTrue(out.isFile()); // the user's own picture
	}

	@Test
	public void pictureThatCannotBeSavedFailsTheSendUntilRetried() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QuestionSendActivity send = ask(R.drawable.weimi_btn_meirong, R.id.btn_getpic_popupwin_takepic).get();
		File cache = context.getCacheDir(); // a file in its place: no room for the compressed copy
		// Files are deleted deepest first (reverse path order), so each directory is empty by the
		// time it is deleted.
		Files.walk(cache.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		assertTrue(cache.createNewFile());
		try {
			takePicture(send);
			TextView overlay = send.findViewById(R.id.tv_item_fabu_gridview_content);
			Wait.until(() -> overlay.isShown() && overlay.getText().toString().equals(context.getString(R.string.pic_upload_failed)));
			type(send.findViewById(R.id.edt_activity_fabu_question), "眼角的细纹");
			send.findViewById(R.id.tv_title_text2).performClick();
			Wait.until(() -> context.getString(R.string.tips_pic_upload_error).equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// The cache directory is restored before the retry, so the compressed copy can now be
			// written.
			cache.delete();
			cache.mkdirs();
		}
		send.findViewById(R.id.iv_item_fabu_gridview_pic).performClick();
		Wait.until(() -> uploaded(send) == 1);
		send.findViewById(R.id.tv_title_text2).performClick();
		Wait.until(send::isFinishing);
		assertEquals(1, newest().imgList.size());
	}

	/** Tiles whose upload has ended: the overlay went from "上传中 100%" to hidden. */
	private static int uploaded(Activity send) {
		// Counts overlay texts that end in "100%" and whose parent is hidden, so a failed tile is
		// not counted.
		int n = 0;
		for (View t : find(send.getWindow().getDecorView(), TextView.class)) {
			if (t.getId() == R.id.tv_item_fabu_gridview_content && ((TextView) t).getText().toString().endsWith("100%")
					&& ((View) t.getParent()).getVisibility() == View.GONE) {
				n++;
			}
		}
		return n;
	}

	/** Pictures uploaded to the server (not the seeded ones). */
	private static List<String> uploads() {
		List<String> out = new ArrayList<>();
		for (String path : StubServer.state().files.keySet()) {
			// Files under /uploads/seed/ are excluded from the count.
			if (path.startsWith("/uploads/") && !path.startsWith("/uploads/seed/")) {
				out.add(path);
			}
		}
		return out;
	}

	/** Keeps the upload queue busy until the returned latch is counted down. */
	static CountDownLatch holdUploadQueue() {
		CountDownLatch busy = new CountDownLatch(1);
		// The queued task blocks a pool thread on the latch; an interruption is rethrown unchecked
		// because Runnable cannot throw checked exceptions.
		ThreadPoolManager.getInstance().execute(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		return busy;
	}

	/** Puts picture n (a JPEG 100+n pixels wide, added at time n) into the phone's picture library (a null bucket: the storage root). */
	static void addPicture(String bucket, int n) throws Exception {
		// A null bucket puts the file at the storage root; otherwise it goes in DCIM/<bucket>/.
		File file = new File(Environment.getExternalStorageDirectory(), (bucket == null ? "" : "DCIM/" + bucket + "/") + "p" + n + ".jpg");
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(100 + n, 80, BufferedImage.TYPE_INT_RGB), "jpg", file);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, file.getPath());
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		v.put(MediaStore.Images.Media.DATE_ADDED, n);
		// The bucket id is the name's hash code, so pictures in the same bucket share an id and a
		// null bucket gets 0.
		v.put(MediaStore.Images.Media.BUCKET_ID, Objects.hashCode(bucket));
		v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	private static void choose(GridView grid, int position) {
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition().
		grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.btn_item_show_pic_choose).performClick();
	}

	/** Answers the camera that the ask screen started: writes a picture to the file it asked for. */
	private static void takePicture(Activity send) throws Exception {
		Intent camera = shadowOf(send).getNextStartedActivityForResult().intent;
		// The ask screen names its output file in EXTRA_OUTPUT; the fake camera writes an 800×600
		// JPEG there before reporting success.
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", out);
		shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Opens the ask screen as a user does: the main screen's ask button, then the health or beauty button (and, for beauty, the picture pop-up's button). */
	private ActivityController<QuestionSendActivity> ask(int button, int popupButton) {
		main = Session.main();
		// Waits for the main screen to settle before tapping the floating button.
		Wait.run(Duration.ofSeconds(1));
		View root = main.getWindow().getDecorView();
		((ViewGroup) find(root, FloatingActionButton.class).get(0)).getChildAt(0).performClick();
		// Gives the menu time to open before its sub-buttons are clicked.
		Wait.run(Duration.ofMillis(500));
		for (View b : find(root, SubActionButton.class)) {
			// The health or beauty sub-button is found by the resource its icon was created from.
			if (shadowOf(((ImageView) ((ViewGroup) b).getChildAt(0)).getDrawable()).getCreatedFromResId() == button) {
				b.performClick();
			}
		}
		if (popupButton != 0) {
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(popupButton).performClick();
		}
		// The intent that the main screen started is used to build the ask screen and move it to
		// resumed.
		return Robolectric.buildActivity(QuestionSendActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	private static void type(EditText edit, String s) {
		// Inserting at the cursor through the Editable goes through the editor's text watchers and
		// filters, the same way typed text does.
		edit.getText().insert(edit.getSelectionEnd(), s);
	}

	private static StubState.Question newest() {
		List<StubState.Question> all = new ArrayList<>(StubServer.state().questions);
		// The comparator orders by id, so the highest id wins; get() throws if the server holds no
		// question.
		return all.stream().max((a, b) -> a.id - b.id).get();
	}

	/**
	 * Depth-first and pre-order, so views come back in layout order.
	 */
	private static List<View> find(View v, Class<?> cls) {
		List<View> out = new ArrayList<>();
		if (cls.isInstance(v)) {
			out.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(find(((ViewGroup) v).getChildAt(i), cls));
		}
		return out;
	}

	private static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		for (View v : find(root, TextView.class)) {
			out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	/** The phone's picture library: rows inserted through the ContentResolver, answered as the query asks (the MIME types given, newest first). */
	public static class MediaProvider extends ContentProvider {
		private final List<ContentValues> images = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			// Ids are 1-based: the third row inserted gets _ID 3, and the returned URI ends in 3.
			v.put(MediaStore.Images.Media._ID, images.size() + 1);
			images.add(v);
			return ContentUris.withAppendedId(uri, images.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				// The selection arguments are read as the MIME types allowed, whatever the
				// selection text says; rows come newest first by DATE_ADDED, and each projected
				// column is looked up by name (null if absent).
				images.stream().filter(v -> Arrays.asList(args).contains(v.getAsString(MediaStore.Images.Media.MIME_TYPE)))
						.sorted((a, b) -> Long.compare(b.getAsLong(MediaStore.Images.Media.DATE_ADDED), a.getAsLong(MediaStore.Images.Media.DATE_ADDED)))
						.forEach(v -> c.addRow(Arrays.stream(projection).map(v::get).toArray()));
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// No type is reported, and delete and update change nothing and return 0.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
