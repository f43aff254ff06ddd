/*
 * Walks the login screen's pages as a logged-out user who taps the drawer's "my questions" entry,
 * against a reset stub server. The pager holds login at page 0, the three register steps at pages
 * 1 to 3 and the three reset steps at pages 4 to 6; the reset pages reuse the register layouts and
 * ids. Helpers look views up inside one page's fragment, type, tap and idle the main looper, and
 * read verification codes straight from the stub's state. assertLoggedIn() checks the effects of a
 * completed login: the result code, the stored user, the push account broadcast and the drawer's
 * nickname.
 */
package cc.lorletix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import cc.lorletix.R;
import cc.lorletix.Session;
import cc.lorletix.Wait;
import cc.lorletix.domain.User;
import com.example.librarythinktank.util.MD5Util;
import com.tencent.android.tpush.XGPushBaseReceiver;
import stubserver.StubServer;
import stubserver.StubState;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private Context context;
	private MainActivity main;
	private StartActivity start;

	@Before
	public void setUp() {
		StubServer.reset();
		context = RuntimeEnvironment.getApplication();
	}

	/** Logged out, taps the drawer's "my questions" entry, which opens the login screen. */
	private void openFromDrawer() {
		main = Session.main();
		main.findViewById(R.id.tv_user_question).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
		start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
		// The login page comes first.
		assertEquals(0, start.vp_login.getCurrentItem());
	}

	private View view(int page, int id) {
		// A page's views are looked up only within its own fragment, because register and reset
		// pages share ids.
		return start.list_view.get(page).getView().findViewById(id);
	}

	private void type(int page, int id, String text) {
		((TextView) view(page, id)).setText(text);
	}

	private void tap(int page, int id) {
		view(page, id).performClick();
		// Idling the main looper runs work the click posted, so local validation toasts can be
		// asserted right after the tap. Answers from the server still need awaitToast().
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertToast(int string) {
		assertEquals(context.getString(string), ShadowToast.getTextOfLatestToast());
	}

	private void awaitToast(String text) {
		Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void awaitPage(int page) {
		Wait.until(() -> start.vp_login.getCurrentItem() == page);
	}

	/** Steps 1 and 2 of register (page 1) or reset (page 4), with the code the server sent. */
	private void phoneAndCode(int first, String tel) {
		type(first, R.id.edt_pager_register1_tel, tel);
		tap(first, R.id.ll_pager_register1_next);
		awaitPage(first + 1);
		assertToast(R.string.verifycode_sended);
		// The code is read from the stub server's record for this phone.
		type(first + 1, R.id.edt_pager_register2_yzm, StubServer.state().verifyCodes.get(tel).code);
		tap(first + 1, R.id.ll_pager_register2_next);
		// A correct code moves straight to the password step.
		assertEquals(first + 2, start.vp_login.getCurrentItem());
	}

	private void password(int page, String pwd, String pwd2) {
		type(page, R.id.edt_pager_register3_pwd, pwd);
		type(page, R.id.edt_pager_register3_pwd2, pwd2);
		tap(page, R.id.ll_pager_register3_next);
	}

	/** The screen closed with the phone's user stored, push bound to the user and the drawer showing the nickname. */
	private User assertLoggedIn(String tel) {
		Wait.until(start::isFinishing);
		assertEquals(StartActivity.RESULT_CODE, shadowOf(start).getResultCode());
		User user = User.getUser(context);
		StubState.User stored = StubServer.state().userByTel(tel);
		assertEquals(stored.uid, user.getUid());
		String nickName = stored.nickName;
		boolean bound = false;
		// Push binding counts as done if any broadcast carries the user's uid as the push account
		// extra.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			bound |= user.getUid().equals(i.getStringExtra(XGPushBaseReceiver.EXTRA_ACCOUNT));
		}
		assertTrue(bound);
		// The drawer's nickname is set later, hence the wait.
		Wait.until(() -> nickName.equals(((TextView) main.findViewById(R.id.tv_nickName)).getText().toString()));
		return user;
	}

	@Test
	public void logIn() {
		openFromDrawer();
		type(0, R.id.edt_pager_login_tel, "13800000003");
		type(0, R.id.edt_pager_login_pwd, "doctor123");
		tap(0, R.id.ll_pager_login_login);
		User user = assertLoggedIn("13800000003");
		assertEquals("李医生", user.getNickName());
		// The stored user keeps the MD5 of the password, not the password itself.
		assertEquals(MD5Util.MD5("doctor123"), user.getPassword());
	}

	@Test
	public void logInChecksPhoneAndPassword() {
		openFromDrawer();
		// Each case gives its toast right after the tap, in this order: empty phone, invalid
		// phone, empty password, 5-character password. The toasts array lines up with the cases by
		// index.
		String[][] cases = { { "", "123456" }, { "12345678901", "123456" }, { "13800000001", "" }, { "13800000001", "12345" } };
		int[] toasts = { R.string.tel_input_empty, R.string.tel_input_wrong, R.string.pwd_input_empty_register,
				R.string.pwd_input_short_register };
		for (int i = 0; i < cases.length; i++) {
			type(0, R.id.edt_pager_login_tel, cases[i][0]);
			type(0, R.id.edt_pager_login_pwd, cases[i][1]);
			tap(0, R.id.ll_pager_login_login);
			assertToast(toasts[i]);
		}
		// The phone from the last case stays in place. A 7-character password passes the local
		// checks but is rejected by the server, whose message is shown, and the screen stays open
		// with no login.
		type(0, R.id.edt_pager_login_pwd, "1234567");
		tap(0, R.id.ll_pager_login_login);
		awaitToast("密码错误");
		assertFalse(start.isFinishing());
		assertFalse(User.isLogin(User.getUser(context)));
	}

	@Test
	public void register() throws Exception {
		// Location permission and a GPS fix are set up before opening, so registration can send
		// the user's position to the stub server.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.403963);
		fix.setLatitude(39.915119);
		shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix);
		openFromDrawer();
		tap(0, R.id.ll_pager_login_register);
		// The agreement row is shown on the first page of the register flow.
		assertEquals(View.VISIBLE, view(1, R.id.ll_pager_register1_agree).getVisibility());
		tap(1, R.id.tb_pager_register1_agree);
		phoneAndCode(1, "13900000009");
		password(3, "abc123", "abc123");
		User user = assertLoggedIn("13900000009");
		// The stub server keeps the MD5 of the chosen password.
		assertEquals(MD5Util.MD5("abc123"), StubServer.state().userByTel("13900000009").password);
		// The first location record must belong to the new user, with classify "1" and the
		// simulated coordinates within 1e-6.
		Map<String, String> location = StubServer.state().locations.get(0);
		assertEquals(user.getUid(), location.get("uid"));
		assertEquals("1", location.get("classify"));
		assertEquals(116.403963, Double.parseDouble(location.get("longitude")), 1e-6);
		assertEquals(39.915119, Double.parseDouble(location.get("latitude")), 1e-6);
		// The new account can log in again with the chosen password.
		assertNotNull(Session.logIn("13900000009", "abc123"));
	}

	@Test
	public void resetPassword() throws Exception {
		openFromDrawer();
		tap(0, R.id.tv_page_login_forgetpwd);
		assertEquals(4, start.vp_login.getCurrentItem());
		// The reset flow reuses the register page but hides its agreement row as INVISIBLE, so the
		// row still takes space.
		assertEquals(View.INVISIBLE, view(4, R.id.ll_pager_register1_agree).getVisibility());
		type(4, R.id.edt_pager_register1_tel, "13900000009");
		tap(4, R.id.ll_pager_register1_next);
		// An unregistered phone is refused by the server, and the pager stays on page 4.
		awaitToast(context.getString(R.string.tel_no_register));
		assertEquals(4, start.vp_login.getCurrentItem());
		phoneAndCode(4, "13800000005");
		// The stub records the code sent for a reset with type 2.
		assertEquals(2, StubServer.state().verifyCodes.get("13800000005").type);
		password(6, "newpass", "newpass");
		assertEquals("5", assertLoggedIn("13800000005").getUid());
		// After the reset, "000000" is refused and the new password works.
		assertNull(Session.logIn("13800000005", "000000"));
		assertNotNull(Session.logIn("13800000005", "newpass"));
	}

	@Test
	public void registerChecksAgreementPhoneCodeAndPassword() {
		openFromDrawer();
		tap(0, R.id.ll_pager_login_register);
		ToggleButton agree = (ToggleButton) view(1, R.id.tb_pager_register1_agree);
		assertFalse(agree.isChecked());
		type(1, R.id.edt_pager_register1_tel, "13900000009");
		tap(1, R.id.ll_pager_register1_next);
		// Page 1 checks in this order: the agreement toggle, then the phone format, then the
		// server's registered-number answer, which keeps the pager on page 1.
		assertToast(R.string.agreement_no_accept);
		tap(1, R.id.tb_pager_register1_agree);
		type(1, R.id.edt_pager_register1_tel, "1390000000");
		tap(1, R.id.ll_pager_register1_next);
		assertToast(R.string.tel_input_wrong);
		type(1, R.id.edt_pager_register1_tel, "13800000001");
		tap(1, R.id.ll_pager_register1_next);
		awaitToast("该手机号已注册");
		assertEquals(1, start.vp_login.getCurrentItem());

		// The first code expires at once; after the countdown a new one is asked for.
		StubServer.state().intervalTime = 3;
		StubServer.state().expireMin = 0;
		type(1, R.id.edt_pager_register1_tel, "13900000009");
		tap(1, R.id.ll_pager_register1_next);
		awaitPage(2);
		View resend = view(2, R.id.ll_pager_register2_yzm_wrap);
		assertFalse(resend.isClickable());
		tap(2, R.id.ll_pager_register2_next);
		assertToast(R.string.verifycode_input_empty);
		String first = StubServer.state().verifyCodes.get("13900000009").code;
		// The 100 ms wait puts the check past the code's zero-minute expiry.
		Wait.run(Duration.ofMillis(100));
		type(2, R.id.edt_pager_register2_yzm, first);
		tap(2, R.id.ll_pager_register2_next);
		assertToast(R.string.verifycode_out_time);
		Wait.run(Duration.ofSeconds(3));
		assertTrue(resend.isClickable());
		// Later codes last 10 minutes again, so the next one can be used.
		StubServer.state().expireMin = 10;
		tap(2, R.id.ll_pager_register2_yzm_wrap);
		// The resend counts as done once the stored code has changed and the countdown has
		// disabled the control again.
		Wait.until(() -> !first.equals(StubServer.state().verifyCodes.get("13900000009").code) && !resend.isClickable());
		String code = StubServer.state().verifyCodes.get("13900000009").code;
		// Picks a code that always differs from the real one: 000001 if the real code is 000000,
		// otherwise 000000.
		type(2, R.id.edt_pager_register2_yzm, code.equals("000000") ? "000001" : "000000");
		tap(2, R.id.ll_pager_register2_next);
		assertToast(R.string.verifycode_check_wrong);
		// A wrong code clears the input.
		assertEquals("", ((TextView) view(2, R.id.edt_pager_register2_yzm)).getText().toString());
		type(2, R.id.edt_pager_register2_yzm, code);
		tap(2, R.id.ll_pager_register2_next);
		assertEquals(3, start.vp_login.getCurrentItem());

		// Each password case fails a different check, in order: empty, 5 characters, empty
		// confirmation, mismatched confirmation. None of them creates the user, as the last
		// assertion shows.
		String[][] cases = { { "", "" }, { "12345", "12345" }, { "123456", "" }, { "123456", "654321" } };
		int[] toasts = { R.string.pwd_input_empty_register, R.string.pwd_input_short_register,
				R.string.pwd_input_again_empty_register, R.string.pwd_input_difference };
		for (int i = 0; i < cases.length; i++) {
			password(3, cases[i][0], cases[i][1]);
			assertToast(toasts[i]);
		}
		assertNull(StubServer.state().userByTel("13900000009"));
	}

	@Test
	public void backStepsThroughPages() {
		openFromDrawer();
		tap(0, R.id.ll_pager_login_register);
		tap(1, R.id.tb_pager_register1_agree);
		phoneAndCode(1, "13900000009");
		// The back arrow steps back one page in the register flow.
		tap(3, R.id.iv_back);
		assertEquals(2, start.vp_login.getCurrentItem());
		// The hardware back key also steps back one page and reports the key as handled.
		assertTrue(start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, start.vp_login.getCurrentItem());
		tap(1, R.id.iv_back);
		assertEquals(0, start.vp_login.getCurrentItem());
		tap(0, R.id.tv_page_login_forgetpwd);
		// Back from the first reset page returns to login, not to the last register page.
		tap(4, R.id.iv_back);
		assertEquals(0, start.vp_login.getCurrentItem());
		assertFalse(start.isFinishing());
		// On the login page, back closes the screen.
		start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(start.isFinishing());
	}
}
