/*
 * Checks what tapping a push notification opens, with the stub server reset and user "1" logged
 * in. Push.show() posts a notification whose payload is built by push() as JSON with type,
 * question id, receiving uid and reply id. tap() opens the notification activity from the newest
 * notification's intent; that activity must close itself and may start one further screen. The
 * tests cover a praise opening its question, a notice opening the notice screen, a push for
 * another uid opening nothing, and a tap while the app is closed going through the splash.
 */
package cc.lorletix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import cc.lorletix.Push;
import cc.lorletix.R;
import cc.lorletix.Session;
import cc.lorletix.Wait;
import cc.lorletix.util.SaveDataToXml;
import stubserver.StubServer;
import stubserver.StubState;

@RunWith(RobolectricTestRunner.class)
public class XGNotificationActivityTest {

	private Context context;
	private StubState state;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		StubServer.reset();
		context = RuntimeEnvironment.getApplication();
		state = StubServer.state();
		SaveDataToXml.setFirstLogin(false);
		Session.logIn("13800000001", "123456");
	}

	/** Opens the main screen as Splash does. */
	private void open() {
		main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
	}

	private ListView feed() {
		return main.get().getSupportFragmentManager().findFragmentById(R.id.fl_content).getView()
				.findViewById(R.id.load_more_small_image_list_view);
	}

	private static String push(int type, Object qid, String uid, Object replyId) {
		return "{\"type\":" + type + ",\"key1\":\"" + qid + "\",\"uid\":\"" + uid + "\",\"replyid\":\"" + replyId + "\"}";
	}

	/** Taps the newest push; returns the screen it opened, which has closed itself. */
	private XGNotificationActivity tap() throws Exception {
		XGNotificationActivity xg = Robolectric.buildActivity(XGNotificationActivity.class, Push.tap()).setup().get();
		assertTrue(xg.isFinishing());
		return xg;
	}

	@Test
	public void praisePushOpensTheQuestionAndDropsItFromTheFeedHeader() throws Exception {
		// Every existing reply and praise is marked read, so the feed's notice header can only
		// come from the new praise.
		state.replies.forEach(r -> r.read = true);
		state.praises.forEach(p -> p.read = true);
		open();
		StubState.Reply mine = state.addReply(101, "1", "早睡早起", Collections.emptyList());
		state.setPraise(mine.id, "4", true);
		StubState.Praise praise = state.praise(mine.id, "4");
		Push.show("有人赞了你的回答", push(2, 101, "1", praise.id));
		// The feed header shows the praise under user "4"'s name as the stub knows it.
		Wait.until(() -> "林晓赞了你的回答".equals(Push.header(feed())));

		Intent open = shadowOf(tap()).getNextStartedActivity();
		assertEquals(QuestionInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("101", open.getStringExtra("qid"));
		assertEquals(2, open.getIntExtra("type", 0));
		assertEquals(praise.id, open.getIntExtra("aid", 0));
		// After the tap, the praise header is gone and one header view remains.
		assertEquals(1, feed().getHeaderViewsCount());
		Robolectric.buildActivity(QuestionInfoActivity.class, open).setup();
		// Opening the question marks the praise read on the stub server.
		Wait.until(() -> praise.read);
	}

	@Test
	public void noticePushOpensTheNoticeAndAnotherUsersPushOpensNothing() throws Exception {
		open();
		Push.show("系统通知", "{\"type\":3,\"key1\":\"2\"}");
		Intent open = shadowOf(tap()).getNextStartedActivity();
		assertEquals(NoticeActivity.class.getName(), open.getComponent().getClassName());
		// The tap alone marks notice 2 read, before the notice screen is built; the screen then
		// shows that notice's title.
		Wait.until(() -> state.noticeRead("1", 2));
		NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, open).setup().get();
		TextView name = notice.findViewById(R.id.tv_nickName);
		Wait.until(() -> state.notice(2).title.equals(name.getText().toString()));

		StubState.Reply other = state.addReply(101, "4", "多喝水", Collections.emptyList());
		// The push is addressed to uid "2" while user "1" is logged in, so the tap starts nothing.
		Push.show("林晓回复了你", push(1, 101, "2", other.id));
		assertNull(shadowOf(tap()).getNextStartedActivity());
	}

	@Test
	public void pushWhileTheAppIsClosedStartsItAndThenOpensTheQuestion() throws Exception {
		open();
		StubState.Reply reply = state.addReply(102, "2", "试试冷敷", Collections.emptyList());
		Push.show("阿强回复了你", push(1, 102, "1", reply.id));
		// The main screen is destroyed, so the tap has to start the app again.
		main.pause().stop().destroy();

		tap();
		Intent splash;
		// Every started activity must be a splash; the loop skips them until it reaches the one
		// carrying flag 1, which is then built.
		while ((splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).getIntExtra("flag", 0) != 1) {
			assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		}
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		SplashActivity start = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		// The splash starts the main screen, which then opens question 102 from the push and marks
		// the reply read.
		MainActivity started = Robolectric.buildActivity(MainActivity.class, Wait.started(start)).setup().get();
		Intent open = shadowOf(started).getNextStartedActivity();
		assertEquals(QuestionInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("102", open.getStringExtra("qid"));
		Wait.until(() -> reply.read);
	}
}
