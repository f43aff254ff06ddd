/*
 * Robolectric tests of the question-details screen as reached from a main-feed row, run against a
 * stub server reset before each test. openFromFeed opens the main screen, taps the question's row
 * and builds QuestionInfoActivity from the started intent. It keeps that activity's controller in
 * a field so a test can destroy the screen later. Gestures are synthesised as MotionEvents sent to
 * the decor view. Most waits use Wait, but pull-to-refresh needs step(), which advances the clock
 * one task at a time. Camera tests write a real JPEG to the output Uri the screen requested and
 * watch server.files for the upload.
 */
package cc.lorletix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cc.lorletix.R;
import cc.lorletix.Session;
import cc.lorletix.Wait;
import cc.lorletix.domain.Question;
import cc.lorletix.domain.Reply;
import cc.lorletix.util.PicturesHelper;
import com.example.librarythinktank.util.ThreadUtil;
import in.srain.cube.views.ptr.PtrFrameLayout;
import stubserver.StubServer;
import stubserver.StubState;

/** Question details as a feed row opens them: replies, praise, expert card, replying with pictures, pictures, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class QuestionInfoActivityTest {

	private Context context;
	private StubState server;
	/**
	 * Set by openFromFeed; replyWithTextAndCameraPictures drives the screen's pause, stop and
	 * destroy through it.
	 */
	private ActivityController<QuestionInfoActivity> controller;

	@Before
	public void setUp() throws Exception {
		StubServer.reset();
		context = RuntimeEnvironment.getApplication();
		server = StubServer.state();
	}

	@Test
	public void showsQuestionAndRepliesSwapsTitleLoadsMoreAndRefreshes() throws Exception {
		Session.logIn("13800000002", "654321");
		// Question 114 starts with 2 replies, so after these 25 it has 27, more than the first
		// page shows.
		for (int i = 0; i < 25; i++) {
			server.addReply(114, "4", "回复" + i, new ArrayList<>());
		}
		QuestionInfoActivity a = openFromFeed("114");
		ListView lv = a.mListView;
		assertEquals("小美", text(a.findViewById(R.id.ll_user), R.id.tv_nickName));
		assertEquals("痘印红红的一直不消，有什么办法淡化？", text(a, R.id.tv_item_question_info_top_content));
		assertEquals(3, ((GridView) a.findViewById(R.id.gv_item_question_info_top_imgs)).getCount());
		assertTrue(a.findViewById(R.id.iv_item_question_info_top_share).isShown());
		View expert = lv.getChildAt(lv.getHeaderViewsCount());
		assertEquals("李医生", text(expert, R.id.tv_nickName));
		assertTrue(expert.findViewById(R.id.tv_user_status).isShown());
		assertEquals("1", text(expert, R.id.tv_likeNumber));
		assertEquals(3 + 21 + 1, lv.getCount()); // the expert's reply, the 20 newest others, the footer

		// An upward drag scrolls the list; after it settles, the title is replaced by the asker's
		// strip.
		drag(a, lv, 0.9f, 0.1f);
		Wait.run(Duration.ofSeconds(1));
		assertFalse(a.findViewById(R.id.tv_title).isShown());
		assertTrue(a.findViewById(R.id.ll_user).isShown());
		for (int i = 0; i < 3; i++) {
			drag(a, lv, 0.9f, 0.1f);
		}
		// 27 is every reply: 2 original plus 25 added, all loaded after the further drags reach
		// the end of the list.
		Wait.until(() -> lv.getCount() == 3 + 27 + 1);
		assertEquals("暂无更多内容", text(a, R.id.tv_loadMore));
		// The row just before the footer is the oldest reply.
		assertEquals("我用过芦荟胶，感觉有点效果。", ((Reply) lv.getItemAtPosition(lv.getCount() - 2)).getContent());

		lv.setSelection(0);
		Wait.run(Duration.ofSeconds(1));
		assertTrue(a.findViewById(R.id.tv_title).isShown());
		server.addReply(114, "5", "新的回复", new ArrayList<>());
		// A downward drag at the top pulls to refresh, which reloads the first page only, so the
		// count drops back to 21 replies even with 28 on the server.
		drag(a, lv, 0.2f, 0.8f);
		step(() -> context.getString(R.string.data_refresh_ok).equals(ShadowToast.getTextOfLatestToast()));
		step(() -> lv.getCount() == 3 + 21 + 1);
		// The newest reply sits right after the expert's pinned reply.
		assertEquals("新的回复", ((Reply) lv.getItemAtPosition(4)).getContent());
	}

	@Test
	public void loadMoreAfterARefreshEmptiedTheReplies() throws Exception {
		QuestionInfoActivity a = openFromFeed("114");
		// Locked on server because the stub server reads the same list from its own thread.
		synchronized (server) {
			server.replies.removeIf(r -> r.qid == 114); // taken down meanwhile
		}
		PtrFrameLayout ptr = a.findViewById(R.id.load_more_list_view_ptr_frame);
		drag(a, a.mListView, 0.2f, 0.8f);
		// With no replies, only the 3 non-reply rows and the footer remain; the test also waits
		// for the header to settle at the top before the next drag.
		step(() -> a.mListView.getCount() == 3 + 1 && !ptr.isRefreshing() && ptr.getContentView().getTop() == 0);
		// Reaching the end now asks for more, and the empty answer comes back as a toast.
		drag(a, a.mListView, 0.3f, 0.1f);
		step(() -> "无更多需要加载".equals(ShadowToast.getTextOfLatestToast())); // the load more came back
	}

	@Test
	public void authorHasNoReplyBoxAndEmptyQuestionSaysSo() throws Exception {
		// User 4 is treated as the author of question 121, who gets no reply box at all.
		Session.logIn("13800000004", "888888");
		QuestionInfoActivity a = openFromFeed("121");
		assertEquals(View.GONE, a.findViewById(R.id.ll_activity_question_info_reply).getVisibility());
		assertNull(a.findViewById(R.id.edt_view_new_commant_content));
		assertEquals("该问题暂无回复", text(a, R.id.tv_loadMore));
	}

	@Test
	public void praiseTogglesAndServerKeepsIt() throws Exception {
		Session.logIn("13800000002", "654321");
		QuestionInfoActivity a = openFromFeed("114");
		View row = a.mListView.getChildAt(a.mListView.getHeaderViewsCount() + 1); // 林晓's reply 5013
		// Count and checkbox change at once, before the server call ends; the Wait then checks the
		// server's count and the praise record of user 2.
		row.findViewById(R.id.ll_like).performClick();
		assertEquals("1", text(row, R.id.tv_likeNumber));
		assertTrue(((CheckBox) row.findViewById(R.id.cb_like)).isChecked());
		Wait.until(() -> server.likeNumber(5013) == 1 && server.praise(5013, "2") != null);
		row.findViewById(R.id.ll_like).performClick();
		assertEquals("0", text(row, R.id.tv_likeNumber));
		assertFalse(((CheckBox) row.findViewById(R.id.cb_like)).isChecked());
		Wait.until(() -> server.likeNumber(5013) == 0);
	}

	@Test
	public void loggedOutPraiseAndReplyBoxOpenLogin() throws Exception {
		QuestionInfoActivity a = openFromFeed("114");
		View row = a.mListView.getChildAt(a.mListView.getHeaderViewsCount() + 1);
		// Logged out, the count stays 0 and a confirm dialog appears instead.
		row.findViewById(R.id.ll_like).performClick();
		assertEquals("0", text(row, R.id.tv_likeNumber));
		confirmDialogOpensLogin(a);
		long t = SystemClock.uptimeMillis();
		// A bare ACTION_DOWN on the reply box is enough to raise the same login dialog.
		a.findViewById(R.id.edt_view_new_commant_content).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		confirmDialogOpensLogin(a);
		assertEquals(0, server.likeNumber(5013));
	}

	@Test
	public void expertCardShowsSpinnerThenExpertOrFailure() throws Exception {
		QuestionInfoActivity a = openFromFeed("114");
		// The first row after the headers is the expert's reply.
		View avatar = a.mListView.getChildAt(a.mListView.getHeaderViewsCount()).findViewById(R.id.iv_headerImg);
		avatar.performClick();
		PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = card.getContentView();
		assertTrue(card.isShowing());
		assertEquals(View.VISIBLE, v.findViewById(R.id.pb_popup_zhuanjia).getVisibility());
		// The spinner hides once the expert-info request has ended.
		Wait.until(() -> v.findViewById(R.id.pb_popup_zhuanjia).getVisibility() == View.GONE);
		assertEquals("李医生", text(v, R.id.tv_nickName));
		assertEquals("男", text(v, R.id.tv_createTime));
		assertEquals(server.user("3").expertinfo, text(v, R.id.tv_popup_zhuanjia));
		assertTrue(v.findViewById(R.id.tv_user_status).isShown());
		// Tapping the card's content dismisses it.
		v.performClick();
		assertFalse(card.isShowing());

		// The same card is shown again (v is still its content); on failure the error text goes in
		// tv_createTime and the name is hidden.
		server.failing.add("getExpertInfo");
		avatar.performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.pb_popup_zhuanjia).getVisibility());
		Wait.until(() -> v.findViewById(R.id.pb_popup_zhuanjia).getVisibility() == View.GONE);
		assertEquals(context.getString(R.string.expert_get_info_failed), text(v, R.id.tv_createTime));
		assertFalse(v.findViewById(R.id.tv_nickName).isShown());
	}

	@Test
	public void replyWithTextAndCameraPictures() throws Exception {
		// External storage is reported mounted before the camera is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Session.logIn("13800000002", "654321");
		QuestionInfoActivity a = openFromFeed("114");
		LinearLayout strip = a.findViewById(R.id.ll_view_new_commant_allpic);
		a.findViewById(R.id.iv_view_new_commant_pic).performClick();
		assertTrue(a.findViewById(R.id.ll_view_new_commant_checkpics).isShown());
		String first = takePhoto(a, 0xff3366cc);
		String second = takePhoto(a, 0xffcc6633);
		assertEquals(2, strip.getChildCount());
		assertTrue(server.files.containsKey(first) && server.files.containsKey(second));

		// Deleting a tile and confirming removes it from the strip and deletes its upload from the
		// server.
		strip.getChildAt(0).findViewById(R.id.iv_item_commant_imgview_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.example.librarythinktank.R.id.positiveButton).performClick();
		assertEquals(1, strip.getChildCount());
		Wait.until(() -> !server.files.containsKey(first));

		EditText edt = a.findViewById(R.id.edt_view_new_commant_content);
		edt.getText().insert(0, "谢谢医生");
		// A character made of a surrogate pair is refused and leaves a toast, so the text stays as
		// typed.
		edt.getText().insert(edt.getSelectionEnd(), "\uD83D\uDE00");
		assertEquals("谢谢医生", edt.getText().toString());
		assertEquals(context.getString(R.string.emoji), ShadowToast.getTextOfLatestToast());
		edt.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Wait.until(() -> server.repliesOf(114).size() == 3);
		StubState.Reply sent = server.repliesOf(114).get(2);
		assertEquals("2", sent.uid);
		assertEquals("谢谢医生", sent.content);
		assertEquals(1, sent.imgList.size());
		// The path is lowercased to match the keys of server.files.
		assertEquals(second, Uri.parse(sent.imgList.get(0)).getPath().toLowerCase());

		ListView lv = a.mListView;
		// Waits for the 3 replies plus headers and footer, and for enough rows to be laid out to
		// read the new one.
		Wait.until(() -> lv.getCount() == 3 + 3 + 1 && lv.getChildCount() > 5);
		View row = lv.getChildAt(lv.getHeaderViewsCount() + 1); // newest after the expert's
		assertEquals("阿强", text(row, R.id.tv_nickName));
		assertEquals("谢谢医生", text(row, R.id.tv_item_question_info_title));
		ImageView picture = (ImageView) ((ViewGroup) row.findViewById(R.id.gv_item_question_info_pic)).getChildAt(0)
				.findViewById(R.id.iv_item_image_pic);
		Wait.until(() -> picture.getDrawable() instanceof GlideDrawable);
		// A sent reply empties both the text box and the picture strip.
		assertEquals("", edt.getText().toString());
		assertEquals(0, strip.getChildCount());

		String third = takePhoto(a, 0xff33cc66); // not sent: leaving the screen deletes its upload
		Wait.until(() -> uploaded(strip.getChildAt(0)));
		// Every task queued on ThreadUtil blocks on the latch, so any work the screen queues while
		// being destroyed can only run after countDown. The upload's deletion is awaited only
		// after that.
		CountDownLatch busy = new CountDownLatch(1); // the worker pool is busy until the screen is gone
		for (int i = 0; i < Runtime.getRuntime().availableProcessors() * 2 + 1; i++) {
			ThreadUtil.runInThread(() -> {
				try {
					busy.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			});
		}
		controller.pause().stop().destroy();
		busy.countDown();
		Wait.until(() -> !server.files.containsKey(third));
	}

	@Test
	public void panelPictureSwappedForAnotherAfterItsUploadSendsTheNewOne() throws Exception {
		// The picker panel reads its pictures from this media provider.
		Robolectric.setupContentProvider(QuestionSendActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
		Field helper = PicturesHelper.class.getDeclaredField("instance"); // the picture library of a fresh start
		helper.setAccessible(true);
		// Clears the static instance so the next PicturesHelper use builds a fresh library that
		// sees the pictures added below.
		helper.set(null, null);
		QuestionSendActivityTest.addPicture("Camera", 1);
		QuestionSendActivityTest.addPicture("Camera", 2);
		Session.logIn("13800000002", "654321");
		QuestionInfoActivity a = openFromFeed("114");
		a.findViewById(R.id.iv_view_new_commant_pic).performClick(); // the newest pictures: 2, 1
		ViewGroup panel = a.findViewById(R.id.ll_view_new_commant_pics);
		View ok = a.findViewById(R.id.tv_view_new_commant_ok);
		// Child 1 is picture 1; OK adds it to the strip and uploads it.
		panel.getChildAt(1).findViewById(R.id.cb_item_commant_camera_choose).performClick();
		ok.performClick();
		LinearLayout strip = a.findViewById(R.id.ll_view_new_commant_allpic);
		Wait.until(() -> uploaded(strip.getChildAt(0)));
		// The latch is released in finally so a failed assertion cannot leave the upload queue
		// held for later waits.
		CountDownLatch busy = QuestionSendActivityTest.holdUploadQueue(); // picture 2 waits for the upload queue
		try {
			// Picture 1 is unticked and picture 2 ticked, so the strip now holds a picture whose
			// upload has not started.
			panel.getChildAt(1).findViewById(R.id.cb_item_commant_camera_choose).performClick();
			panel.getChildAt(0).findViewById(R.id.cb_item_commant_camera_choose).performClick();
			ok.performClick();
			EditText edt = a.findViewById(R.id.edt_view_new_commant_content);
			edt.getText().insert(0, "换一张");
			edt.onEditorAction(EditorInfo.IME_ACTION_SEND);
			Wait.run(Duration.ofSeconds(1));
			assertEquals(2, server.repliesOf(114).size()); // the reply waits for picture 2
		} finally {
			busy.countDown();
		}
		Wait.until(() -> server.repliesOf(114).size() == 3);
		List<String> sent = server.repliesOf(114).get(2).imgList;
		assertEquals(1, sent.size());
		// The stored bytes are decoded and their width compared, so the check rests on the file
		// actually uploaded, not on its path.
		assertEquals(102, ImageIO.read(new ByteArrayInputStream(server.files.get(Uri.parse(sent.get(0)).getPath().toLowerCase()).bytes)).getWidth());
	}

	@Test
	public void pictureViewerPagesTogglesTitleAndZooms() throws Exception {
		QuestionInfoActivity a = openFromFeed("114");
		GridView pictures = a.findViewById(R.id.gv_item_question_info_top_imgs);
		// Tapping the second picture starts the viewer with current 1 and the 3 picture addresses
		// under "screen".
		pictures.performItemClick(pictures.getChildAt(1), 1, 1);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("current", -1));
		assertEquals(3, intent.getStringArrayListExtra("screen").size());
		ScreenActivity s = Robolectric.buildActivity(ScreenActivity.class, intent).setup().get();
		ViewGroup pager = s.findViewById(R.id.pvvp_content);
		Wait.until(() -> page(pager, 0) != null && page(pager, 0).getDrawable() != null);
		View title = s.findViewById(R.id.rl_title);
		assertFalse(title.isShown());
		// A tap toggles the title bar; "2/3" is current 1 plus one, out of 3.
		tap(s, page(pager, 0));
		Wait.run(Duration.ofMillis(500));
		assertTrue(title.isShown());
		assertEquals("2/3", text(s, R.id.tv_title));
		tap(s, page(pager, 0));
		Wait.run(Duration.ofMillis(500));
		assertFalse(title.isShown());

		// Swipe to the next page, then draw frames so the pager finishes settling.
		dragX(s, pager);
		drawFrames(s);
		assertEquals("3/3", text(s, R.id.tv_title));
		assertEquals(0.75f, page(pager, -1).getScaleX(), 0.01f); // the page left behind, shrunk by the transformer
		ImageView page = page(pager, 0);
		Wait.until(() -> page.getDrawable() != null);
		// The image matrix's x scale above 1.2 shows the pinch zoomed in.
		pinch(s, page);
		float[] m = new float[9];
		page.getImageMatrix().getValues(m);
		assertTrue("zoomed: " + m[0], m[0] > 1.2f);
	}

	@Test
	public void shareChecksClientsAndSharesToWeibo() throws Exception {
		QuestionInfoActivity a = openFromFeed("114");
		View share = a.findViewById(R.id.iv_item_question_info_top_share);
		share.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = popup.getContentView().findViewById(R.id.gv_pager_share);
		// Four share targets; items 0 and 2 need client apps that are not installed, so they only
		// toast and the popup stays open.
		assertEquals(4, grid.getCount());
		clickItem(grid, 0);
		assertEquals(context.getString(R.string.app_no_install_weixin), ShadowToast.getTextOfLatestToast());
		clickItem(grid, 2);
		assertEquals(context.getString(R.string.app_no_install_qq), ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isShowing());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Once this package is installed, item 1 passes its client check, closes the popup and
		// shares.
		shadowOf(context.getPackageManager()).installPackage(wechat);
		ShadowToast.reset();
		clickItem(grid, 1);
		assertFalse(popup.isShowing());
		Wait.until(() -> context.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));

		share.performClick();
		clickItem(grid, 3);
		// Item 3 opens a composing screen with the question text prefilled.
		ShareSinaActivity sina = Robolectric.buildActivity(ShareSinaActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		EditText edt = sina.findViewById(R.id.et_share_sina);
		String link = "//" + StubServer.BASE + "/share/114.html";
		assertEquals("痘印红红的一直不消，有什么办法淡化？", edt.getText().toString());
		// The counter shows 140 minus the link length minus the text length.
		assertEquals(String.valueOf(140 - link.length() - edt.length()), text(sina, R.id.tv_tips));
		// Of 200 characters, the field keeps only 140 minus the link length minus one, and the
		// counter reads 0.
		edt.setText(new String(new char[200]).replace('\0', '美'));
		assertEquals(140 - link.length() - 1, edt.length());
		assertEquals("0", text(sina, R.id.tv_tips));
		ShadowToast.reset();
		// Sending closes the composing screen, and a success toast follows.
		sina.findViewById(R.id.tv_title_text2).performClick();
		assertTrue(sina.isFinishing());
		Wait.until(() -> context.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the main screen as Splash does, waits for the feed and taps the row of the question. */
	private QuestionInfoActivity openFromFeed(String qid) {
		MainActivity main = Session.main();
		// The array lets the lambda store the list it found for the loop below.
		ListView[] feed = new ListView[1];
		Wait.until(() -> (feed[0] = main.findViewById(R.id.load_more_small_image_list_view)) != null && feed[0].getCount() > 3);
		for (int i = 0; i < feed[0].getCount(); i++) {
			Object item = feed[0].getItemAtPosition(i);
			if (item instanceof Question && qid.equals(((Question) item).getId())) {
				// The row view comes from the adapter, so the click works even when the row is not
				// on screen.
				feed[0].performItemClick(feed[0].getAdapter().getView(i, null, feed[0]), i, i);
			}
		}
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(qid, intent.getStringExtra("qid"));
		// The controller is kept so a test can later take the screen through its teardown.
		controller = Robolectric.buildActivity(QuestionInfoActivity.class, intent).setup();
		QuestionInfoActivity a = controller.get();
		// Returns only once replies are drawn, so tests can read rows by child index.
		Wait.until(() -> a.mListView != null && a.mListView.getAdapter() != null && a.mListView.getChildCount() > 3);
		return a;
	}

	private void confirmDialogOpensLogin(Activity a) {
		ShadowDialog.getLatestDialog().findViewById(com.example.librarythinktank.R.id.positiveButton).performClick();
		// The dialog's positive button starts StartActivity.
		assertEquals(StartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Taps 拍照, writes a real picture where the camera was asked to, returns OK; waits for its upload and returns the
	 * path the server stored it at.
	 */
	private String takePhoto(QuestionInfoActivity a, int color) throws Exception {
		// The server's file count before the shot; the key at that position is returned as the new
		// upload.
		int uploads = server.files.size();
		a.findViewById(R.id.tv_view_new_commant_camera).performClick();
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 200 by 150 bitmap filled with the given colour, so each shot's bytes differ.
		Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream os = new FileOutputStream(out.getPath())) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		// Reports RESULT_OK for the camera intent, as the camera app would after writing to the
		// output Uri.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Wait.until(() -> server.files.size() > uploads);
		synchronized (server) {
			return new ArrayList<>(server.files.keySet()).get(uploads);
		}
	}

	/** A reply picture whose upload has ended: its overlay went from "上传中 100%" to hidden. */
	private static boolean uploaded(View tile) {
		// Both are checked: the overlay text reached 100% and the progress overlay is hidden.
		return ((TextView) tile.findViewById(R.id.tv_item_commant_imgview_content)).getText().toString().endsWith("100%")
				&& tile.findViewById(R.id.rl_item_commant_imgview_pb).getVisibility() == View.GONE;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The page shown (0), or the one before it (-1). */
	private static ImageView page(ViewGroup pager, int offset) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// Unmeasured children are skipped; with width 720 and scrollX 1440, offset 0 matches
			// left 1440 and offset -1 matches left 720.
			if (child.getWidth() > 0 && child.getLeft() == pager.getScrollX() + offset * pager.getWidth()) {
				return (ImageView) child;
			}
		}
		return null;
	}

	private static void clickItem(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/**
	 * Runs the main looper one message at a time while its clock moves on: the pull-to-refresh header re-posts its
	 * scroll step at once, so idling the looper at one instant never ends.
	 */
	private static void step(BooleanSupplier done) throws InterruptedException {
		// Fails after 10 seconds of real time.
		long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > end) {
				fail("condition not met in time");
			}
			// Each pass moves the clock 10 ms so the re-posted step falls due; the 1 ms sleep
			// gives background threads time to run.
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(1);
		}
	}

	/** Draws the screen frame by frame for two seconds of its clock, as a device does (the pager settles while drawn). */
	private static void drawFrames(Activity a) {
		View decor = a.getWindow().getDecorView();
		// A canvas the size of the decor view, so the whole screen draws.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// 20 frames, 100 ms apart, make the two seconds.
		for (int i = 0; i < 20; i++) {
			Wait.run(Duration.ofMillis(100));
			decor.draw(canvas);
		}
	}

	private static float[] center(View v) {
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		// Window coordinates, because events are dispatched to the decor view.
		return new float[] { loc[0] + v.getWidth() / 2f, loc[1] + v.getHeight() / 2f };
	}

	private static void touch(Activity a, long down, long at, int action, float x, float y) {
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
	}

	/** A finger moving over the view from one height to another (fractions of its height). */
	private static void drag(Activity a, View v, float from, float to) {
		float[] c = center(v);
		// With height 1000 and top at 100, from 0.9 gives y0 = 600 + 400 = 1000, 90% of the way
		// down the view.
		float y0 = c[1] + v.getHeight() * (from - 0.5f), y1 = c[1] + v.getHeight() * (to - 0.5f);
		long t = SystemClock.uptimeMillis();
		touch(a, t, t, MotionEvent.ACTION_DOWN, c[0], y0);
		// Ten moves 30 ms apart, then the finger lifts at 400 ms on the last point.
		for (int i = 1; i <= 10; i++) {
			touch(a, t, t + i * 30, MotionEvent.ACTION_MOVE, c[0], y0 + (y1 - y0) * i / 10);
		}
		touch(a, t, t + 400, MotionEvent.ACTION_UP, c[0], y1);
	}

	/** A finger swiping from right to left over the view. */
	private static void dragX(Activity a, View v) {
		float[] c = center(v);
		// Starts 40% right of the centre and ends 40% left of it, a swipe of 80% of the width.
		float x0 = c[0] + v.getWidth() * 0.4f, x1 = c[0] - v.getWidth() * 0.4f;
		long t = SystemClock.uptimeMillis();
		touch(a, t, t, MotionEvent.ACTION_DOWN, x0, c[1]);
		for (int i = 1; i <= 10; i++) {
			touch(a, t, t + i * 30, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, c[1]);
		}
		touch(a, t, t + 400, MotionEvent.ACTION_UP, x1, c[1]);
	}

	private static void tap(Activity a, View v) {
		float[] c = center(v);
		long t = SystemClock.uptimeMillis();
		touch(a, t, t, MotionEvent.ACTION_DOWN, c[0], c[1]);
		// Lifted 50 ms after the press at the same point.
		touch(a, t, t + 50, MotionEvent.ACTION_UP, c[0], c[1]);
	}

	/** Two fingers: one rests left of the centre, the other moves away from it to the right. */
	private static void pinch(Activity a, View v) {
		float[] c = center(v);
		long t = SystemClock.uptimeMillis();
		PointerProperties[] pp = new PointerProperties[2];
		PointerCoords[] pc = new PointerCoords[2];
		for (int k = 0; k < 2; k++) {
			pp[k] = new PointerProperties();
			pp[k].id = k;
			pp[k].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[k] = new PointerCoords();
			// Both pointers start 90 px left of the centre; pointer 0 never moves.
			pc[k].x = c[0] - 90;
			pc[k].y = c[1];
			pc[k].pressure = 1;
			pc[k].size = 1;
		}
		// The first finger goes down through a single-pointer event.
		touch(a, t, t, MotionEvent.ACTION_DOWN, pc[0].x, c[1]);
		View decor = a.getWindow().getDecorView();
		for (int i = 0; i <= 10; i++) {
			// The second finger lands 90 px right of the centre and moves 16 px per step, ending
			// 250 px right of it.
			pc[1].x = c[0] + 90 + i * 16;
			// Pointer index 1 is shifted into the action bits so ACTION_POINTER_DOWN refers to the
			// second finger.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 + i * 20, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// The second finger lifts first, then the last ACTION_UP ends the gesture.
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 260,
				MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		touch(a, t, t + 280, MotionEvent.ACTION_UP, pc[0].x, c[1]);
	}
}
