/*
 * Robolectric tests of the personal edit screens: each logs a stub-server user in, reaches an edit
 * screen from the main screen's drawer, and drives its input checks and failure toasts before a
 * save that succeeds. The successful save is then checked in both the stub server's record and the
 * locally stored user. setUp resets the stub server before every test, so no state carries over.
 * The edit screens keep several pages in a pager, so view() resolves ids against the page
 * currently shown, not the whole activity.
 */
package cc.lorletix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cc.lorletix.R;
import cc.lorletix.Session;
import cc.lorletix.Wait;
import cc.lorletix.domain.User;
import stubserver.StubServer;
import stubserver.StubState;

@RunWith(RobolectricTestRunner.class)
public class PersonalChangeActivityTest {

	/**
	 * Context for User.getUser, which reads the user the app stored locally after a save.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Stub server data: tests add call names to failing to make the server fail those calls, and
	 * read user records back from it.
	 */
	private StubState state;
	/**
	 * Kept by open() so the nickname test can later read the nickname drawn on the main screen.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		// Must run before state() so the field refers to the freshly reset data.
		StubServer.reset();
		state = StubServer.state();
	}

	/** Taps a drawer entry of the main screen, then a row (unless 0) of the screen started. */
	private Activity open(int entry, int row) throws Exception {
		main = Session.main();
		main.findViewById(entry).performClick();
		Activity a = PersonalActivityTest.start(shadowOf(main).getNextStartedActivity());
		if (row != 0) {
			a.findViewById(row).performClick();
		}
		// With row 0 the screen opened by the drawer entry is itself the edit screen, as for the
		// expert introduction.
		return row == 0 ? a : PersonalActivityTest.start(shadowOf(a).getNextStartedActivity());
	}

	/** A view of the page shown (the pager holds its neighbours too). */
	private static <T extends View> T view(Activity a, int id) {
		ViewGroup pager = a.findViewById(R.id.nvp_content);
		// Returns the child whose left edge equals the pager's scroll offset; with pages 720 wide
		// and scrollX 1440, that is the child at left 1440.
		for (int i = 0;; i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i).findViewById(id);
			}
		}
	}

	private static void save(Activity a) {
		// The title bar's second text acts as the save button.
		view(a, R.id.tv_title_text2).performClick();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changeNicknameChecksUnchangedAndNetwork() throws Exception {
		Session.logIn("13800000001", "123456");
		Activity change = open(R.id.iv_setting, R.id.ll_nickName);
		EditText name = view(change, R.id.ed_nickname);
		assertEquals("小美", name.getText().toString());
		// Whitespace only leaves save not clickable.
		name.setText("  ");
		assertFalse(view(change, R.id.tv_title_text2).isClickable());
		// A trailing space still counts as unchanged, so the name is trimmed before it is compared
		// with the stored one.
		name.setText("小美 ");
		save(change);
		assertEquals("内容没有修改", toast());
		name.setText("小美美");
		// The server now fails the update call, which the screen reports with its network-failure
		// toast.
		state.failing.add("updateuserinfo");
		save(change);
		Wait.until(() -> "网络连接失败，请稍后重试".equals(toast()));
		state.failing.clear();
		save(change);
		Wait.until(change::isFinishing);
		// Both stores are joined into one string so a single assertion checks both.
		assertEquals("小美美 小美美", state.user("1").nickName + " " + User.getUser(app).getNickName());
		TextView drawn = main.findViewById(R.id.tv_nickName);
		Wait.until(() -> "小美美".equals(drawn.getText().toString()));
	}

	@Test
	public void changePasswordChecksInputAndOldPassword() throws Exception {
		Session.logIn("13800000001", "123456");
		Activity change = open(R.id.iv_setting, R.id.ll_change_password);
		EditText old = view(change, R.id.ed_old_password);
		EditText pwd = view(change, R.id.ed_new_password);
		EditText again = view(change, R.id.ed_new_password_again);
		old.setText("12345");
		pwd.setText("abcdef");
		// With the repeat field still empty, save stays not clickable.
		assertFalse(view(change, R.id.tv_title_text2).isClickable());
		again.setText("abcdef");
		// The checks run in order (old length, new length, match), and each failing check shakes
		// the field it concerns.
		save(change);
		assertEquals("原密码不能少于6位", toast());
		assertTrue(shakes(old));
		// Six characters passes the local length check, so this wrong old password is rejected
		// only by the server.
		old.setText("999999");
		pwd.setText("abcde");
		save(change);
		assertEquals("新密码不能少于6位", toast());
		assertTrue(shakes(pwd));
		pwd.setText("abcdef");
		again.setText("abcdeg");
		save(change);
		assertEquals("两次输入的密码不一致", toast());
		assertTrue(shakes(again));
		again.setText("abcdef");
		save(change);
		Wait.until(() -> "原密码错误".equals(toast()));
		assertFalse(change.isFinishing());
		old.setText("123456");
		save(change);
		Wait.until(change::isFinishing);
		// Server and local store both hold the MD5 of the new password.
		assertEquals(StubState.md5("abcdef") + StubState.md5("abcdef"), state.user("1").password + User.getUser(app).getPassword());
		assertNull(Session.logIn("13800000001", "123456"));
		assertNotNull(Session.logIn("13800000001", "abcdef"));
	}

	/** Whether the field was shaken: Robolectric runs the animator to its end at once, 10·sin(10π): tiny but not 0. */
	private static boolean shakes(View v) {
		// Lets the shake animation start and finish before the offset is read.
		Wait.run(Duration.ofMillis(400));
		return v.getTranslationX() != 0f && Math.abs(v.getTranslationX()) < 1;
	}

	@Test
	public void editExpertIntroductionChecksEmptyAndNetwork() throws Exception {
		Session.logIn("13800000003", "doctor123");
		// Row 0: the expert entry opens the introduction editor directly.
		Activity change = open(R.id.tv_expert, 0);
		EditText text = view(change, R.id.et_expert_info);
		assertEquals(state.user("3").expertinfo, text.getText().toString());
		text.setText("   ");
		save(change);
		assertEquals("专家介绍不能为空", toast());
		String intro = "皮肤科医生，擅长痤疮治疗。";
		text.setText(intro);
		// The active network is removed to simulate no connection, then restored so the next save
		// goes through.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		save(change);
		// No wait is needed because the connection check fails before any request is sent.
		assertEquals("网络连接失败，请稍后重试", toast());
		shadowOf(cm).setActiveNetworkInfo(network);
		save(change);
		Wait.until(change::isFinishing);
		assertEquals(intro + intro, state.user("3").expertinfo + User.getUser(app).getExpertinfo());
	}
}
