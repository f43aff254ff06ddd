/*
 * Tests MapActivity with a device position set through the shadow location service and a Geocoder
 * shadow that returns one street for every point. The first test shows that the position is posted
 * to the server and that the centre marker groups uids 1001 and 1002. It then opens that group as
 * a distance-ordered page and follows a friend to a profile showing the street. It turns tracking
 * on and off and checks that the 5 s reload stops on pause and is removed on destroy. The second
 * test places three users so that one is within 50 m of both others and checks that it joins only
 * the first group. here() can be called again mid-test to move the device.
 */
package cc.lorletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Installing Here as the Geocoder shadow for every test in the class makes address lookups return
 * the fixed line below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapActivityTest.Here.class)
public class MapActivityTest {

	/** The platform geocoder of this test: every point is in one street. */
	@Implements(Geocoder.class)
	public static class Here {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, "北京市东城区东长安街");
			return Collections.singletonList(a);
		}
	}

	@Before
	public void setUp() {
		StubServer.reset();
	}

	/** The device's position, as the platform's location service gives it. */
	static void here(double lat, double lng) {
		// Sets the GPS provider's last known fix, stamped with the current time, with location and
		// the GPS provider both switched on; a later call replaces the fix, which is how the
		// tracking part moves the device.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	@Test
	public void friendsNearShowAsMarkersThatOpenTheirPageAndTheMapFollowsMe() {
		here(39.9124, 116.4041); // 11 m from 李华, 1.8 km from 张伟
		MainActivity main = OnezSession.main("1001");
		Intent intent = OnezSession.tap(main, "附近的好友");
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
		MapActivity map = controller.get();
		// The title changes to 好友位置 once the map has loaded, so the server-side checks after it
		// run after the position upload.
		Wait.until(() -> ((TextView) map.findViewById(R.id.Ti)).getText().toString().equals("好友位置"));
		assertEquals(39.9124, StubServer.onez().users.get("1001").lat, 1e-9); // my position went to the server

		// me and 李华 within 50 m share the marker in the middle; a tap opens the group
		MapView view = (MapView) map.findViewById(R.id.gps80);
		// Taps 10 px above the view's centre, where the group marker for my position is expected.
		tap(view, view.getWidth() / 2f, view.getHeight() / 2f - 10);
		Intent group = shadowOf(map).getNextStartedActivity();
		// A group marker opens one page for all its uids, comma-joined in the userid parameter,
		// with fid=0.
		assertEquals("contact&type=viewuser&userid=1001,1002&fid=0", group.getStringExtra("action"));
		PageActivity page = Robolectric.buildActivity(PageActivity.class, group).setup().get();
		Wait.until(() -> OnezSession.find(page.getWindow().getDecorView(), "共2人") != null);
		LinearLayout box = (LinearLayout) page.findViewById(R.id.onezpage_box);
		// Within the group, rows run from uid 1001 at 0 m to uid 1002 at 11 m; the time field
		// holds the distance followed by "米 ".
		assertEquals("王小明", text(box.getChildAt(0), R.id.onez_name)); // nearest first, with the distance
		assertEquals("0米 ", text(box.getChildAt(0), R.id.onez_time));
		assertEquals("11米 ", text(box.getChildAt(1), R.id.onez_time));
		Intent friend = OnezSession.tap(page, "李华");
		PageActivity profile = Robolectric.buildActivity(PageActivity.class, friend).setup().get();
		Wait.until(() -> OnezSession.find(profile.getWindow().getDecorView(), "北京市东城区东长安街") != null);

		// tracking: the map follows my position on each 5 s reload, while the screen is open
		Button track = (Button) map.findViewById(R.id.headerRight);
		track.performClick();
		assertEquals("取消跟踪", track.getText().toString());
		assertEquals("地图将跟随王小明移动", ShadowToast.getTextOfLatestToast());
		here(39.9200, 116.4100);
		// Polled, because the map recentres on the next 5 s reload rather than at once when the
		// fix changes.
		Wait.until(() -> view.getMap().getMapStatus().target != null && view.getMap().getMapStatus().target.latitude == 39.92);
		assertEquals(116.41, view.getMap().getMapStatus().target.longitude, 1e-9);
		// After pause, 6 s is more than one 5 s period, so an unchanged call count shows the
		// reload does not run while paused.
		controller.pause();
		int calls = StubServer.onez().calls.size();
		Wait.run(Duration.ofSeconds(6));
		assertEquals(calls, StubServer.onez().calls.size());
		track.performClick();
		assertEquals("跟踪", track.getText().toString());
		controller.stop().destroy(); // closing drops the 5 s reload
		// Checks the activity's own handler no longer holds its runnable once the activity is
		// destroyed.
		assertFalse(map.handler.hasCallbacks(map.runnable));
	}

	@Test
	public void aFriendNearTwoOthersJoinsOnlyTheFirstMarker() {
		here(39.9124, 116.4041);
		// Positions: uid 1002 is 89 m from me, too far to group, while uid 1003 is 44 m from both
		// of us, inside the 50 m range of each.
		StubServer.onez().users.get("1002").lat = 39.9132; // 李华 89 m north of me
		StubServer.onez().users.get("1003").lat = 39.9128; // 张伟 44 m from each of us
		StubServer.onez().users.get("1003").lng = 116.4041;
		MainActivity main = OnezSession.main("1001");
		MapActivity map = Robolectric.buildActivity(MapActivity.class, OnezSession.tap(main, "附近的好友")).setup().get();
		Wait.until(() -> ((TextView) map.findViewById(R.id.Ti)).getText().toString().equals("好友位置"));
		MapView view = (MapView) map.findViewById(R.id.gps80);
		// The offsets of -15 and -5 px pick the two markers apart: the upper one belongs to uid
		// 1002 alone (fid=1), the lower to my group.
		tap(view, view.getWidth() / 2f, view.getHeight() / 2f - 15); // 李华's marker, drawn over mine
		assertEquals("contact&type=viewuser&userid=1002&fid=1", shadowOf(map).getNextStartedActivity().getStringExtra("action"));
		tap(view, view.getWidth() / 2f, view.getHeight() / 2f - 5);
		// uid 1003 ends in my group only, even though it is also near uid 1002, which stays alone.
		assertEquals("contact&type=viewuser&userid=1001,1003&fid=0", shadowOf(map).getNextStartedActivity().getStringExtra("action"));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Sends DOWN then UP 50 ms later at the same point, so the map sees a short tap rather than a
	 * drag.
	 */
	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
