/*
 * Checks the 雷达加朋友 screen for user 1001 at a fixed location against the stub server's radar flags.
 * The first test hides 1005 until 1001 has been polled a few times, then shows 1005 and expects
 * one avatar and name despite later polls. It opens 1005's page from the avatar. It then checks
 * that destroying the screen clears 1001's flag and stops the polling. The second test turns the
 * gps preference off and expects a toast, no radar call and nobody shown.
 */
package cc.lorletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import onez.common.Onez;
import onez.widget.RoundAngleImageView;
import stubserver.OnezApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RadarActivityTest {

	@Before
	public void setUp() {
		StubServer.reset();
	}

	/**
	 * Returns the controller, not the activity, so a test can drive pause, stop and destroy
	 * itself.
	 */
	private static ActivityController<RadarActivity> radar() {
		MainActivity main = OnezSession.main("1001");
		Intent intent = OnezSession.tap(main, "雷达加朋友");
		return Robolectric.buildActivity(RadarActivity.class, intent).setup();
	}

	@Test
	public void newUsersNearbyAppearAndOpenTheirPage() {
		MapActivityTest.here(39.9087, 116.3975);
		OnezApi.User chen = StubServer.onez().users.get("1005"); // 265 m away, not on the radar yet
		chen.radar = false;
		ActivityController<RadarActivity> controller = radar();
		RadarActivity radar = controller.get();
		OnezApi.User me = StubServer.onez().users.get("1001");
		// Waiting for at least three radar calls while 1005 is hidden means the count of 2 below
		// reflects finished polls, not a screen that has not polled yet.
		Wait.until(() -> me.radar && radarCalls() >= 3);
		assertEquals(39.9087, me.lat, 1e-9);
		ViewGroup main = (ViewGroup) radar.findViewById(R.id.avatar).getParent();
		assertEquals(2, main.getChildCount()); // the header and me: nobody near yet (赵磊 is on the radar 7 km away)

		// Takes the same lock that radarCalls() and the other reads here take, because background
		// requests reach the stub server while the test writes.
		synchronized (StubServer.onez()) {
			chen.radar = true;
		}
		Wait.until(() -> OnezSession.find(main, "陈静") != null);
		// Six seconds of looper clock in 100 ms steps leaves room for more polls. The child count
		// then stays at 4, showing that 陈静 is not added again.
		Wait.run(Duration.ofSeconds(6)); // later polls add no one twice
		assertEquals(4, main.getChildCount()); // 陈静's avatar and name
		assertNull(OnezSession.find(main, "赵磊"));
		// Child 0 is the header and child 1 is me, so child 2 must be 陈静's avatar. The cast fails
		// if that order changes.
		RoundAngleImageView pic = (RoundAngleImageView) main.getChildAt(2);
		Wait.until(() -> pic.getDrawable() != null);
		pic.performClick();
		Intent page = shadowOf(radar).getNextStartedActivity();
		assertEquals("contact&type=viewuser&userid=1005&method=radar", page.getStringExtra("action"));
		assertEquals("list", page.getStringExtra("pagetype"));

		// The calls follow the lifecycle order that an activity leaving the screen goes through.
		controller.pause().stop().destroy(); // leaving takes me off the radar
		Wait.until(() -> !me.radar);
		// The call count is taken after the flag clears. An equal count six seconds later shows no
		// further poll was sent.
		long calls = radarCalls();
		Wait.run(Duration.ofSeconds(6)); // and polls no more
		assertEquals(calls, radarCalls());
	}

	@Test
	public void withLocationOffItSaysSoAndShowsNobody() {
		MapActivityTest.here(39.9087, 116.3975);
		// commit() writes the preference synchronously, so it is in place before the activity is
		// built.
		Onez.editor.putBoolean("gps", false).commit();
		RadarActivity radar = radar().get();
		assertEquals("您没有开启定位功能，无法。如需开启，请在“我->系统设置”里修改", ShadowToast.getTextOfLatestToast());
		// Three seconds of looper clock lets any delayed poll reach the stub server's call log
		// before the checks run.
		Wait.run(Duration.ofSeconds(3));
		assertFalse(StubServer.onez().calls.contains("radar"));
		assertFalse(StubServer.onez().users.get("1001").radar);
		assertNull(OnezSession.find(radar.getWindow().getDecorView(), "陈静"));
	}

	/**
	 * Counts every "radar" entry in the log, repeats included, while holding the lock the writes
	 * in these tests take.
	 */
	private static long radarCalls() {
		synchronized (StubServer.onez()) {
			return StubServer.onez().calls.stream().filter("radar"::equals).count();
		}
	}
}
