/*
 * Answers 刘洋's (user 1004) friend request to user 1001, opened from 新的朋友 on the second tab. One
 * test agrees and one refuses. Each test checks the toast and the stub server's friend row, then
 * the answer shown on the requests screen. It also checks whether 刘洋 appears in 我的好友.
 */
package cc.lorletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.OnezApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Viewmsg2ActivityTest {

	/**
	 * These fields are set by answer() and read by assertShown(), so answer() must run first.
	 */
	private MainActivity main;
	private ActivityController<NewfriendActivity> requests;

	@Before
	public void setUp() {
		StubServer.reset();
	}

	/** Opens 刘洋's request to me from the service tab's 新的朋友, answers it with the button and goes back to the requests. */
	private void answer(int button, String toast) {
		main = OnezSession.main("1001");
		OnezSession.tab(main, 1);
		requests = Robolectric.buildActivity(NewfriendActivity.class, OnezSession.tap(main, "新的朋友")).setup();
		Viewmsg2Activity request = Robolectric.buildActivity(Viewmsg2Activity.class, OnezSession.tap(requests.get(), "刘洋")).setup().get();
		// Paused while the request screen is in front and resumed after it finishes, as returning
		// to the list would do. assertShown() then waits for the answer to appear there.
		requests.pause();
		TextView info = (TextView) request.findViewById(R.id.info);
		// The info line ends with 等待验证 once the request's details have loaded, so the content
		// check below does not race the reply.
		Wait.until(() -> info.getText().toString().endsWith("等待验证"));
		assertEquals("我是刘洋，我们在摄影群里聊过", ((TextView) request.findViewById(R.id.content)).getText().toString());
		request.findViewById(button).performClick();
		Wait.until(request::isFinishing);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		requests.resume();
	}

	/** The request shows the answer, and my friends list (the chats) has 刘洋 or not. */
	private void assertShown(String answer, boolean friends) {
		Wait.until(() -> shows(requests.get(), answer));
		PageActivity page = Robolectric.buildActivity(PageActivity.class, OnezSession.tap(main, "我的好友")).setup().get();
		// Waiting for 李华 first shows the friends list has loaded. Without it, a false result for
		// 刘洋 could come from a page that is still empty.
		Wait.until(() -> shows(page, "李华"));
		assertEquals(friends, shows(page, "刘洋"));
	}

	private static boolean shows(Activity a, String text) {
		return OnezSession.find(a.getWindow().getDecorView(), text) != null;
	}

	/**
	 * Looks only for the row from 1004 to 1001, in that direction. Null means there is no such
	 * friendship.
	 */
	private static OnezApi.Friend friendship() {
		synchronized (StubServer.onez()) {
			return StubServer.onez().friends.stream().filter(f -> f.a.equals("1004") && f.b.equals("1001")).findFirst().orElse(null);
		}
	}

	@Test
	public void agreeingMakesUsFriends() {
		answer(R.id.agree, "已添加为好友");
		// The new row's fid is 4.
		assertEquals(4, friendship().fid);
		assertShown("已添加", true);
	}

	@Test
	public void refusingLeavesUsStrangers() {
		answer(R.id.disagree, "已拒绝");
		assertNull(friendship());
		assertShown("已拒绝", false);
	}
}
