/*
 * Robolectric tests for the chat screen, run against StubServer through the app's own flow: sign
 * in, open the friend list, tap a friend. Helpers read the bottom visible row, open the emoji and
 * more panels, send raw touches and read the last message the server stored. Mic makes recording
 * produce a file, so voice messages have bytes to upload. StubServer is reset before each test, so
 * a new chat starts with the same four messages.
 */
package cc.lorletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import onez.widget.PageIcons;
import stubserver.OnezApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DialogActivityTest.Mic.class)
public class DialogActivityTest {

	/** The microphone: the platform recorder writes what it hears to its output file. */
	@Implements(MediaRecorder.class)
	public static class Mic extends ShadowMediaRecorder {
		/**
		 * Writes fixed bytes once recording starts; the voice test later finds them in the
		 * uploaded file.
		 */
		@Implementation
		protected void start() {
			super.start();
			try {
				Files.write(Paths.get(getOutputPath()), "#!AMR\nvoice".getBytes());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Before
	public void setUp() {
		// Fresh server state for each test, including its messages and the list of failing
		// requests.
		StubServer.reset();
	}

	/** The chat with 李华, as the service tab's 我的好友 opens it. */
	private static DialogActivity chat() {
		// Signs in as user 1001 and switches to tab index 1, where the friend list entry is
		// tapped.
		MainActivity main = OnezSession.main("1001");
		OnezSession.tab(main, 1);
		PageActivity friends = Robolectric.buildActivity(PageActivity.class, OnezSession.tap(main, "我的好友")).setup().get();
		return Robolectric.buildActivity(DialogActivity.class, OnezSession.tap(friends, "李华")).setup().get();
	}

	/** 李华 writes to me from her own phone. */
	private static void liHuaSays(String co) throws IOException {
		// Acts as user 1002 on a separate device id: a welcome request, then a message to 1001
		// with fid 1 and the text URL-encoded.
		for (String q : new String[] { "welcome&uid=1002", "submit-dialog&type=send&friendid=1001&fid=1&co=" + URLEncoder.encode(co, "UTF-8") }) {
			new URL(OnezApi.BASE + "/onez.php?udid=lihua&action=" + q).openStream().close();
		}
	}

	/** The bottom row shown: its view with the id (null while none is laid out). */
	private static View bottom(ListView list, int id) {
		// The last child is the lowest row laid out, not necessarily the adapter's last item.
		View row = list.getChildAt(list.getChildCount() - 1);
		return row == null ? null : row.findViewById(id);
	}

	/** The text of the bottom row shown. */
	private static CharSequence bottom(ListView list) {
		View text = bottom(list, R.id.onez_text);
		// Hidden text counts as empty, so a row showing only a picture reads as "".
		return text == null || !text.isShown() ? "" : ((TextView) text).getText();
	}

	/** The first page of cells of a panel once it shows. */
	private static ViewGroup panel(DialogActivity chat, int id) {
		ViewGroup pager = (ViewGroup) chat.findViewById(id);
		// Waits because the panel appears only after the click has been processed.
		Wait.until(() -> pager.isShown() && pager.getChildCount() > 0);
		return (ViewGroup) pager.getChildAt(0);
	}

	private static void touch(View v, int action, int y) {
		// Uses a fixed x of 10 and time 0; only y matters to the gestures tested.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	private static void click(View cell) {
		cell.performClick();
		// Idling the main looper runs the work the click posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static OnezApi.Msg lastMsg() {
		// Holds the server state's lock, so the size and the element read come from the same list.
		synchronized (StubServer.onez()) {
			return StubServer.onez().messages.get(StubServer.onez().messages.size() - 1);
		}
	}

	@Test
	public void chatShowsHistorySendsTextWithEmojiAndLoadsNewer() throws IOException {
		// Four stored messages plus eight new ones make twelve; the first screen loads ten, the
		// newest ending with 第8条.
		for (int i = 1; i <= 8; i++) {
			liHuaSays("第" + i + "条");
		}
		DialogActivity chat = chat();
		ListView list = (ListView) chat.findViewById(R.id.listView);
		Wait.until(() -> list.getCount() == 10 && bottom(list).toString().equals("第8条"));
		assertEquals("李华", ((TextView) chat.findViewById(R.id.Ti)).getText().toString());

		// Pulling down at the top fetches the two older messages left, bringing the count to
		// twelve with the oldest first.
		list.setSelection(0); // older ones on pull-down
		Wait.until(() -> list.getFirstVisiblePosition() == 0);
		touch(list, MotionEvent.ACTION_DOWN, 10);
		// A single move 190 px downward, enough to start a pull at the top.
		touch(list, MotionEvent.ACTION_MOVE, 200);
		touch(list, MotionEvent.ACTION_UP, 200);
		Wait.until(() -> list.getCount() == 12);
		assertEquals("周末有空吗？一起去拍照吧", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.onez_text)).getText().toString());

		EditText msg = (EditText) chat.findViewById(R.id.msg);
		msg.setText("明天见");
		msg.setSelection(msg.length());
		chat.findViewById(R.id.btn_emote).performClick();
		ViewGroup page = panel(chat, R.id.list_emote);
		// Inserting an emoji adds its code as text plus one ImageSpan that draws it.
		click(page.getChildAt(2)); // emoji_3
		assertEquals("明天见[emoji_3]", msg.getText().toString());
		assertEquals(1, msg.getText().getSpans(0, msg.length(), ImageSpan.class).length);
		// Cell 27 is the delete key, which removes the whole bracketed code rather than one
		// character.
		click(page.getChildAt(27)); // ⌫ takes the whole emoji
		assertEquals("明天见", msg.getText().toString());
		click(page.getChildAt(2));
		chat.findViewById(R.id.sendbtn).performClick();
		Wait.until(() -> bottom(list).toString().equals("明天见[emoji_3]"));
		// The sent row draws the code as one image again, while the server stored the raw code.
		assertEquals(1, ((Spanned) bottom(list)).getSpans(0, 15, ImageSpan.class).length);
		assertEquals("明天见[emoji_3]", lastMsg().co);

		// Requests matching this path fail while the entry is present, which should bring up the
		// send-failure toast.
		StubServer.state().failing.add("onez.php?action=submit-dialog");
		msg.setText("在吗");
		chat.findViewById(R.id.sendbtn).performClick();
		Wait.until(() -> "消息发送失败".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.state().failing.clear();

		liHuaSays("到了吗"); // her message is pushed: the broadcast for this friend loads it
		// The broadcast names user 1002, the open chat's friend, so the chat fetches and shows the
		// friend's new message.
		chat.sendBroadcast(new Intent(DialogActivity.MESSAGE_RECEIVED_ACTION).putExtra("userid", "1002").setPackage(chat.getPackageName()));
		Wait.until(() -> bottom(list).toString().equals("到了吗"));

		chat.findViewById(R.id.userinfo).performClick();
		Intent profile = shadowOf(chat).getNextStartedActivity();
		assertEquals(PageActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("contact&type=viewuser&userid=1002&fid=1", profile.getStringExtra("action"));
		// The title-bar user button opens that friend's profile page in line layout.
		assertEquals("line", profile.getStringExtra("pagetype"));
	}

	@Test
	public void morePanelSendsPicturesFromAlbumAndCamera() throws IOException {
		DialogActivity chat = chat();
		ListView list = (ListView) chat.findViewById(R.id.listView);
		Wait.until(() -> list.getCount() == 4);
		chat.findViewById(R.id.btn_more).performClick();
		ViewGroup page = panel(chat, R.id.list_more);

		click(page.getChildAt(0)); // 图片
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked photo is a 40 by 30 PNG written to app storage.
		File photo = new File(chat.getFilesDir(), "photo.png");
		try (OutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Wait.until(() -> list.getCount() == 5);
		assertEquals("picture", lastMsg().type);
		Wait.until(() -> bottom(list, R.id.onez_pic) != null && bottom(list, R.id.onez_pic).isShown());

		click(page.getChildAt(1)); // 拍照
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes to the uri it was given in EXTRA_OUTPUT, so the result carries no data
		// intent.
		try (OutputStream out = chat.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		Wait.until(() -> list.getCount() == 6);
		assertEquals("picture", lastMsg().type);
	}

	@Test
	public void aPanelItemOfNoKnownTypeGetsACellOfItsOwn() throws JSONException {
		// Builds a one-page icon grid holding one item whose token is of no known type.
		PageIcons icons = new PageIcons(RuntimeEnvironment.getApplication());
		icons.SetData(new JSONArray("[{\"token\":\"note\"}]"), 1, 1, 0, new Handler());
		GridView page = (GridView) icons.getAdapter().instantiateItem(icons, 0);
		View old = new View(RuntimeEnvironment.getApplication());
		// An unrelated convertView checks that the adapter builds its own cell instead of reusing
		// the view given.
		View cell = page.getAdapter().getView(0, old, page);
		assertTrue(cell != null && cell != old);
	}

	@Test
	public void holdingSpeakSendsVoiceAndSlidingUpCancels() {
		DialogActivity chat = chat();
		ListView list = (ListView) chat.findViewById(R.id.listView);
		Wait.until(() -> list.getCount() == 4);
		chat.findViewById(R.id.btn_audio).performClick();
		View speak = chat.findViewById(R.id.btn_speak);
		assertTrue(speak.isShown());
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		// Pressing the speak button shows the recording overlay at once.
		assertTrue(chat.findViewById(R.id.audiobox).isShown());
		touch(speak, MotionEvent.ACTION_UP, 10);
		Wait.until(() -> list.getCount() == 5);
		OnezApi.Msg voice = lastMsg();
		// A voice row reads as a play mark, the seconds the server stored, and two quotes.
		Wait.until(() -> bottom(list).toString().equals("\u25b6 " + voice.sec + "''"));
		// The uploaded file holds exactly the bytes Mic wrote.
		assertEquals("#!AMR\nvoice", new String(StubServer.onez().files.get(voice.url.substring(OnezApi.BASE.length())).bytes));

		touch(speak, MotionEvent.ACTION_DOWN, 10);
		// Sliding 410 px up from the start turns the tip into the cancel prompt.
		touch(speak, MotionEvent.ACTION_MOVE, -400);
		assertEquals("松开手指，取消发送", ((TextView) chat.findViewById(R.id.audio_tip)).getText().toString());
		touch(speak, MotionEvent.ACTION_UP, -400);
		// Half a second gives any send time to show up before checking that nothing changed.
		Wait.run(Duration.ofMillis(500));
		assertEquals(5, list.getCount());
		assertEquals(voice, lastMsg());
	}

	@Test
	public void botChatAnswersAndAChatWithoutExtrasCloses() {
		MainActivity main = OnezSession.main("1001");
		// The logo button opens the assistant chat, which starts with one greeting row.
		main.findViewById(R.id.logobtn).performClick();
		DialogActivity bot = Robolectric.buildActivity(DialogActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) bot.findViewById(R.id.listView);
		Wait.until(() -> list.getCount() == 1);
		assertEquals("小助手", ((TextView) bot.findViewById(R.id.Ti)).getText().toString());
		((EditText) bot.findViewById(R.id.msg)).setText("你好");
		bot.findViewById(R.id.sendbtn).performClick();
		Wait.until(() -> bottom(list).toString().equals("你好！我是小助手，有什么可以帮你的？"));

		// A chat started with no extras finishes right away.
		assertTrue(Robolectric.buildActivity(DialogActivity.class).setup().get().isFinishing());
	}
}
