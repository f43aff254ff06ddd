/*
 * Runs the splash screen against a reset stub server and checks where it leads and what login it
 * leaves stored. A prior login is faked with saveLogin(), then the splash is built and
 * runSplashUntilMain() returns the intent it starts. The stored User then shows whether auto-login
 * succeeded (a real uid) or was cleared (uid "-1"). Other tests check that a destroyed splash
 * starts nothing and that a saved login stops being offered once its stored time is old enough.
 */
package cc.lorletix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cc.lorletix.Wait;
import cc.lorletix.domain.User;
import cc.lorletix.ui.page.login.AutoLogin;
import com.example.librarythinktank.util.MD5Util;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private Context context;

	@Before
	public void setUp() {
		StubServer.reset();
		context = RuntimeEnvironment.getApplication();
	}

	/** A login kept from an earlier start, as the login page stores it (MD5 of the password). */
	private void saveLogin(String tel, String password) {
		User.putUser(context, new User("1", "", tel, "", MD5Util.MD5(password), 2, 0));
	}

	@Test
	public void savedLoginLogsInAndOpensMain() {
		saveLogin("13800000003", "doctor123");
		Intent next = runSplashUntilMain();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		User user = User.getUser(context);
		// The nickname and expert flag were saved as empty and 0, so these values come back from
		// the login for user "3".
		assertEquals("3", user.getUid());
		assertEquals("李医生", user.getNickName());
		assertEquals(1, user.getExpert());
		Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	@Test
	public void wrongSavedPasswordClearsLogin() {
		saveLogin("13800000003", "wrong");
		Intent next = runSplashUntilMain();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// A failed auto-login still opens the main screen but leaves the logged-out uid "-1".
		assertEquals("-1", User.getUser(context).getUid());
		Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	@Test
	public void noSavedLoginOpensMainLoggedOut() {
		Intent next = runSplashUntilMain();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("-1", User.getUser(context).getUid());
	}

	@Test
	public void splashLeftBeforeItsTimersOpensNothing() {
		// The first splash is built before any login is saved and the second after it, so one
		// takes the logged-out path and the other the auto-login path. Both are destroyed before 4
		// seconds pass, and neither may start an activity.
		ActivityController<SplashActivity> loggedOut = Robolectric.buildActivity(SplashActivity.class).setup();
		saveLogin("13800000003", "doctor123");
		ActivityController<SplashActivity> loggingIn = Robolectric.buildActivity(SplashActivity.class).setup();
		loggedOut.pause().stop().destroy();
		loggingIn.pause().stop().destroy();
		Wait.run(Duration.ofSeconds(4));
		assertNull(shadowOf(loggedOut.get()).peekNextStartedActivity());
		assertNull(shadowOf(loggingIn.get()).peekNextStartedActivity());
	}

	@Test
	public void savedLoginExpiresAfterSevenDays() {
		saveLogin("13800000001", "123456");
		assertNotNull(new AutoLogin(context).getLoginInfo());
		// A login six days old is still accepted; one eight days old is not.
		lastLoginDaysAgo(6);
		assertNotNull(new AutoLogin(context).getLoginInfo());
		lastLoginDaysAgo(8);
		assertNull(new AutoLogin(context).getLoginInfo());
	}

	/** Moves the stored login time back, in the preferences file that User keeps (named as User names it). */
	private void lastLoginDaysAgo(int days) {
		// The file name is computed at run time by Base64-encoding "user", as User names its file.
		// commit() writes synchronously, so the next AutoLogin sees the moved time.
		String file = Base64.encodeToString("user".getBytes(), Base64.DEFAULT);
		context.getSharedPreferences(file, 0).edit()
				.putLong("lastLoginTime", System.currentTimeMillis() - Duration.ofDays(days).toMillis()).commit();
	}

	private Intent runSplashUntilMain() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return Wait.started(splash);
	}
}
