/*
 * Covers the splash screen and the stub server's welcome reply. The first test sets version 1.1
 * and a remembered uid, then waits for the welcome data to reach Onez's preferences and static
 * fields. It checks that MainActivity opens only after 3 s of looper clock, that its update dialog
 * downloads an APK and starts an install intent, and that a later splash shows the picture the
 * server set. The second test makes welcome fail, still reaches main, and checks that a later
 * start goes straight to main with no new welcome call.
 */
package cc.lorletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import onez.common.Onez;
import stubserver.OnezApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		// updateMsg and apkUrl are static fields. They are set back to empty so that each test
		// sees only what its own welcome reply sets.
		StubServer.reset();
		Onez.updateMsg = "";
		Onez.apkUrl = "";
	}

	@Test
	public void splashStoresWelcomeThenMainOffersTheUpdate() throws Exception {
		StubServer.onez().version.put("version", "1.1");
		StubServer.onez().version.put("message", "新增雷达加朋友");
		StubServer.onez().version.put("url", OnezApi.BASE + "/onez/download/onez-1.1.apk");
		Onez.editor.putString("uid", "1001").commit(); // this device signed in as 王小明 before
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// the reply comes back while the splash clock stands still: nothing opens before its 3 s
		long end = System.nanoTime() + 10_000_000_000L;
		while (!"王小明".equals(Onez.me.nickname) && System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("王小明", Onez.mSharedPreferences.getString("nickname", ""));
		assertEquals("每天进步一点点", Onez.mSharedPreferences.getString("sign", ""));
		assertEquals(OnezApi.BASE + "/onez/img/u1001.png", Onez.mSharedPreferences.getString("avatar", ""));
		assertEquals("1001", Onez.uid);
		assertEquals("一起来聊天", Onez.share_app.subject);
		assertEquals("新增雷达加朋友", Onez.updateMsg);
		// Null here shows that nothing has started yet, because the looper clock has not reached
		// the 3 s mark.
		assertNull(shadowOf(splash).getNextStartedActivity());
		Wait.run(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Once the downloaded splash file exists, the check below reads the background.
		// getCreatedFromResId returns -1 for a drawable that was not inflated from a resource id.
		Wait.until(() -> new File(RuntimeEnvironment.getApplication().getFilesDir(), "splash.jpg").exists()); // config splash
		assertEquals(-1, shadowOf(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getCreatedFromResId()); // at once

		Robolectric.buildActivity(MainActivity.class, next).setup();
		// The update dialog is read as the latest dialog, so no other dialog may open after main's
		// setup.
		AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("新增雷达加朋友", shadowOf(update).getMessage().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The install screen is read from the application's record of started activities, not the
		// splash's. The wait covers the APK download, and peek leaves the intent for the next
		// line.
		Wait.until(() -> app.peekNextStartedActivity() != null);
		Intent install = app.getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "apk/update.apk").toPath());
		// "PK" is the ZIP file signature, and an APK is a ZIP archive, so these bytes show a real
		// archive was saved.
		assertEquals('P', apk[0]);
		assertEquals('K', apk[1]);

		SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get(); // shows the splash the server set
		Drawable shown = ((ViewGroup) later.findViewById(android.R.id.content)).getChildAt(0).getBackground();
		assertEquals(-1, shadowOf(shown).getCreatedFromResId());
	}

	@Test
	public void failedWelcomeStillOpensMainAndLaterStartsSkipIt() {
		// Any request to this path fails while the entry is in the list. It is cleared before the
		// second start.
		StubServer.state().failing.add("onez.php?action=welcome");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Wait.started idles until the splash starts an activity, for up to 10 s, and removes that
		// intent from the splash's record.
		Intent next = Wait.started(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Empty values show that no welcome data arrived.
		assertEquals("", Onez.me.nickname);
		assertEquals("", Onez.updateMsg);
		Robolectric.buildActivity(MainActivity.class, next).setup(); // the tabs mark the app running

		StubServer.state().failing.clear();
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// No wait here: the activity must already be started by the end of setup().
		Intent main = shadowOf(again).getNextStartedActivity();
		assertNotNull(main);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The flags are compared exactly, so any extra flag on the intent fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
		assertTrue(again.isFinishing());
		// Four seconds goes past the splash's 3 s delay. Exactly one welcome call is expected
		// across both starts.
		Wait.run(Duration.ofSeconds(4));
		assertEquals(1, StubServer.onez().calls.stream().filter("welcome"::equals).count());
	}
}
