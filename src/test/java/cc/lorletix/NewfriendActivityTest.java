/*
 * Tests NewfriendActivity opened from the service tab. It checks that a pending request opens the
 * request screen and that the add button moves on to FindfriendActivity. It also checks that a
 * user with no requests is sent straight to FindfriendActivity exactly once.
 */
package cc.lorletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewfriendActivityTest {

	@Before
	public void setUp() {
		StubServer.reset();
	}

	/** The friend requests of uid, as the service tab's 新的朋友 opens them. */
	static NewfriendActivity requests(String uid) {
		MainActivity main = OnezSession.main(uid);
		OnezSession.tab(main, 1);
		return Robolectric.buildActivity(NewfriendActivity.class, OnezSession.tap(main, "新的朋友")).setup().get();
	}

	@Test
	public void requestsOpenTheRequestAndAddOpensFindFriend() {
		NewfriendActivity requests = requests("1001");
		ListView list = (ListView) requests.findViewById(R.id.newfriend_onezlistview);
		// Waits for the pending-status text as well as the single row, so the tap below hits a
		// fully filled row.
		Wait.until(() -> list.getCount() == 1 && OnezSession.find(list, "等待验证") != null);
		Intent request = OnezSession.tap(requests, "刘洋");
		assertEquals(Viewmsg2Activity.class.getName(), request.getComponent().getClassName());
		assertEquals("2", request.getStringExtra("id"));
		// Note id 2 and the sender's uid 1004 are both passed on to the request screen.
		assertEquals("1004", request.getStringExtra("fromid"));

		requests.findViewById(R.id.toadd).performClick();
		assertEquals(FindfriendActivity.class.getName(), shadowOf(requests).getNextStartedActivity().getComponent().getClassName());
		// The add button also finishes this activity, so going back skips the requests list.
		assertTrue(requests.isFinishing());
	}

	@Test
	public void noRequestAtAllOpensFindFriend() {
		NewfriendActivity requests = requests("1002");
		// uid 1002 has no requests: the activity closes itself and starts FindfriendActivity.
		Wait.until(requests::isFinishing);
		// A further second gives any repeated load time to start a second screen, which the null
		// check below would catch.
		Wait.run(Duration.ofSeconds(1));
		Intent find = shadowOf(requests).getNextStartedActivity();
		assertEquals(FindfriendActivity.class.getName(), find.getComponent().getClassName());
		assertNull(shadowOf(requests).getNextStartedActivity()); // opened once, from one request
		// Counts the stub server's logged "newfriend" calls; exactly one shows the list was
		// requested once.
		assertEquals(1, StubServer.onez().calls.stream().filter("newfriend"::equals).count());
		FindfriendActivity page = Robolectric.buildActivity(FindfriendActivity.class, find).setup().get();
		Wait.until(() -> OnezSession.find(page.getWindow().getDecorView(), "手机通讯录") != null);
	}
}
