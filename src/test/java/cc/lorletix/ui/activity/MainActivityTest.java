package cc.lorletix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import cc.lorletix.R;
import cc.lorletix.Session;
import cc.lorletix.Wait;
import cc.lorletix.global.SeekingBeautyCache;
import cc.lorletix.ui.fragment.ContentFragment;
import cc.lorletix.util.SaveDataToXml;
import com.example.librarythinktank.util.SizeConverter;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import in.srain.cube.views.ptr.PtrFrameLayout;
import stubserver.StubServer;
import stubserver.StubState;

/** The main screen as Splash opens it: feed, drawer, clear cache, first-run guide, ask menu, update, unread dots, Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Context context;
	private StubState state;
	private MainActivity main;

	@Before
	public void setUp() {
		StubServer.reset();
		context = RuntimeEnvironment.getApplication();
		state = StubServer.state();
	}

	/** Opens the main screen with the plain intent Splash starts (not the first start) and waits for the feed. */
	private MainActivity open() throws ReflectiveOperationException {
		SaveDataToXml.setFirstLogin(false);
		return openAsIs();
	}

	private MainActivity openAsIs() throws ReflectiveOperationException {
		Session.emptyStaticCaches();
		main = Session.main();
		Wait.until(() -> feed().getCount() > 0 || !shown(feed()));
		return main;
	}

	/** Static caches outlive a test here (Session.emptyStaticCaches). */
	@After
	public void emptyStaticCaches() throws ReflectiveOperationException {
		Session.emptyStaticCaches();
	}

	private View content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
	}

	private View drawer() {
		return main.getSupportFragmentManager().findFragmentById(R.id.fl_left_menu).getView();
	}

	private ListView feed() {
		return (ListView) content().findViewById(R.id.load_more_small_image_list_view);
	}

	/** The feed's question rows (the list has a 1 dp header and the load-more footer). */
	private int rows() {
		return feed().getAdapter().getCount() - feed().getHeaderViewsCount() - feed().getFooterViewsCount();
	}

	private View row(int i) {
		return feed().getAdapter().getView(feed().getHeaderViewsCount() + i, null, feed());
	}

	private static boolean shown(View v) {
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	/** Drawer views: the drawer itself is hidden while closed. */
	private static boolean vis(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}

	/** root and every view under it. */
	private static List<View> all(View root) {
		List<View> views = new ArrayList<>();
		views.add(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			views.addAll(all(((ViewGroup) root).getChildAt(i)));
		}
		return views;
	}

	/** Whether a shown TextView under root says exactly this. */
	private static boolean shows(View root, String words) {
		return all(root).stream().anyMatch(v -> v instanceof TextView && shown(v) && words.equals(((TextView) v).getText().toString()));
	}

	/** The publish button's icon, which takes the taps (the button sits on the window's content frame). */
	private View fab() {
		return ((ViewGroup) all(main.getWindow().getDecorView()).stream().filter(FloatingActionButton.class::isInstance)
				.findFirst().get()).getChildAt(0);
	}

	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Wait.until in 10 ms frames, until the looper settles: the pull header scrolls by re-posting itself at once. */
	private static void framesUntil(BooleanSupplier condition) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int frame = 0; !(condition.getAsBoolean() && looper.isIdle()); frame++) {
			assertTrue("condition not met in time", frame < 1000);
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			for (int n = 0; n < 10 && !looper.isIdle(); n++) {
				looper.runOneTask();
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Pulls the feed down and runs until the condition holds and the header is back up. */
	private void pullToRefresh(BooleanSupplier condition) {
		PtrFrameLayout ptr = (PtrFrameLayout) content().findViewById(R.id.load_more_list_view_ptr_frame);
		drag(ptr, 100, 50, 100, 450);
		assertTrue(ptr.isRefreshing());
		framesUntil(() -> condition.getAsBoolean() && !ptr.isRefreshing() && ptr.getContentView().getTop() == 0);
	}

	/** A slow finger drag (no fling). */
	private static void drag(View v, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 40; i++) {
			t += 50;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 40, y0 + (y1 - y0) * i / 40, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void feedLoadsRefreshesLoadsMoreAndOpensQuestion() throws Exception {
		open();
		assertEquals(20, rows());
		for (int i = 0; i < 2; i++) { // newest first: name, text, picture mark, reply count, expert mark
			StubState.Question q = state.question(124 - i);
			View row = row(i);
			assertEquals(state.user(q.uid).nickName, text(row, R.id.tv_nickName));
			assertTrue(text(row, R.id.tv_content).contains(q.content));
			assertEquals(!q.imgList.isEmpty(), vis(row.findViewById(R.id.iv_containsPictures)));
			assertEquals(String.valueOf(state.repliesOf(q.id).size()), text(row, R.id.tv_replyNumber));
			assertEquals(state.repliesOf(q.id).stream().anyMatch(r -> state.isExpert(r.uid)), vis(row.findViewById(R.id.iv_expertReplies)));
		}
		assertTrue(main.findViewById(R.id.status_bar_view).getLayoutParams().height > 0); // found, and sized

		// pull to refresh brings a question asked meanwhile to the top
		state.addQuestion("2", 0, "新问题：夜里总是醒来怎么办？", new ArrayList<>());
		pullToRefresh(() -> text(row(0), R.id.tv_content).contains("夜里总是醒来"));
		assertEquals(20, rows());

		// scrolling to the end loads the older ones
		feed().setSelection(feed().getCount() - 1);
		drag(feed(), 100, 300, 100, 100);
		Wait.until(() -> rows() == 25);
		assertTrue(text(row(24), R.id.tv_content).contains(state.question(101).content));

		// a tap opens the question
		feed().performItemClick(row(3), feed().getHeaderViewsCount() + 3, 0);
		Intent next = next();
		assertEquals(QuestionInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("122", next.getStringExtra("qid")); // 125 (new), 124, 123, 122
	}

	@Test
	public void emptyAndFailedFeed() throws Exception {
		state.failing.add("getquestionlist");
		open();
		assertFalse(shown(feed()));
		assertTrue(shows(content(), context.getString(R.string.load_error)));
		assertFalse(shown(fab())); // the publish button hides while the page shows its error

		// reload, now with the server up and no questions at all: the empty page
		state.failing.clear();
		state.questions.clear();
		content().findViewById(R.id.btn_reload).performClick();
		Wait.until(() -> shows(content(), context.getString(R.string.page_null_text)));
		assertFalse(shows(content(), context.getString(R.string.load_error)));
		assertTrue(shown(fab()));
	}

	@Test
	public void drawerLoggedOutAsksForLoginAndFollowsLoginAndLogout() throws Exception {
		openAsIs(); // first start: the guide is up and a swipe opens the drawer, which dismisses the guide
		View guide = content().findViewById(R.id.ll_fragment_content_leading_wrap);
		assertTrue(shown(guide));
		drag(main.getSlidingMenu(), 20, 200, 300, 200);
		framesUntil(() -> main.getSlidingMenu().isMenuShowing());
		assertFalse(shown(guide));
		assertFalse(SaveDataToXml.getFirstLogin());

		assertEquals(context.getString(R.string.no_login2), text(drawer(), R.id.tv_nickName));
		assertFalse(vis(drawer().findViewById(R.id.ll_expert)));
		assertFalse(vis(drawer().findViewById(R.id.ll_expert_pic_wrap)));

		// a notice list needs no login
		drawer().findViewById(R.id.rl_notification).performClick();
		Intent notices = next();
		assertEquals(PersonalActivity.class.getName(), notices.getComponent().getClassName());
		assertEquals("Notification", notices.getStringExtra("IndexName"));

		// my questions needs one: the drawer closes and the login screen opens
		drawer().findViewById(R.id.tv_user_question).performClick();
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(StartActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(17, login.requestCode);
		assertEquals("Question", login.intent.getStringExtra("IndexName"));
		assertFalse(main.getSlidingMenu().isMenuShowing());

		StartActivity start = Robolectric.buildActivity(StartActivity.class, login.intent).setup().get();
		((EditText) start.findViewById(R.id.edt_pager_login_tel)).setText("13800000001");
		((EditText) start.findViewById(R.id.edt_pager_login_pwd)).setText("123456");
		start.findViewById(R.id.ll_pager_login_login).performClick();
		Wait.until(() -> "小美".equals(text(drawer(), R.id.tv_nickName)));
		assertFalse(vis(drawer().findViewById(R.id.ll_expert)));

		// log out from the settings page the drawer header opens
		drawer().findViewById(R.id.iv_header).performClick();
		Intent settings = next();
		assertEquals("Setting", settings.getStringExtra("IndexName"));
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, settings).setup().get();
		personal.findViewById(R.id.tv_logout).performClick();
		dialog().findViewById(R.id.positiveButton).performClick();
		Wait.until(() -> context.getString(R.string.no_login2).equals(text(drawer(), R.id.tv_nickName)));
	}

	@Test
	public void drawerEntriesOpenTheirPagesForAnExpert() throws Exception {
		Session.logIn("13800000003", "doctor123");
		open();
		content().findViewById(R.id.iv_headerImg).performClick();
		framesUntil(() -> main.getSlidingMenu().isMenuShowing());
		assertEquals("李医生", text(drawer(), R.id.tv_nickName));
		assertTrue(vis(drawer().findViewById(R.id.ll_expert)));
		assertTrue(vis(drawer().findViewById(R.id.ll_expert_pic_wrap)));

		int[] ids = { R.id.iv_header, R.id.ll_nickName, R.id.iv_setting, R.id.tv_user_question, R.id.tv_user_reply,
				R.id.rl_interaction, R.id.tv_replyWait, R.id.rl_notification, R.id.ll_about };
		String[] pages = { "Setting", "Setting", "Setting", "Question", "Reply", "Interaction", "ReplyWait", "Notification",
				"About" };
		for (int i = 0; i < ids.length; i++) {
			drawer().findViewById(ids[i]).performClick();
			Intent next = next();
			assertEquals(pages[i], PersonalActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(pages[i], next.getStringExtra("IndexName"));
		}
		drawer().findViewById(R.id.tv_expert).performClick();
		Intent expert = next();
		assertEquals(PersonalChangeActivity.class.getName(), expert.getComponent().getClassName());
		assertEquals(2, expert.getIntExtra("Index", -1));
	}

	@Test
	public void clearCacheShowsSizeAndDeletesTheCacheFolders() throws Exception {
		open();
		Wait.run(Duration.ofSeconds(1)); // the feed's avatars settle in the picture cache
		File[] dirs = { context.getCacheDir(), context.getFilesDir(), new File(SeekingBeautyCache.SD_CACHE) };
		for (int i = 0; i < dirs.length; i++) {
			new File(dirs[i], "sub").mkdirs();
			Files.write(new File(dirs[i], "sub/f" + i).toPath(), new byte[1000 * (i + 1)]);
		}
		long size = 0;
		for (File dir : dirs) {
			size += Files.walk(dir.toPath()).filter(Files::isRegularFile).mapToLong(f -> f.toFile().length()).sum();
		}
		drawer().findViewById(R.id.tv_wipe_cache).performClick();
		Dialog dialog = dialog();
		assertEquals("清空缓存", text(dialog.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("是否清空所有缓存,共有" + SizeConverter.B.convert(size), text(dialog.getWindow().getDecorView(), R.id.tv_msg));
		dialog.findViewById(R.id.positiveButton).performClick();
		for (int i = 0; i < dirs.length; i++) {
			assertFalse(new File(dirs[i], "sub/f" + i).exists());
		}
		assertEquals(context.getString(R.string.cache_clear), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstRunGuideStaysFiveSecondsThenGoesForGood() throws Exception {
		openAsIs();
		View guide = content().findViewById(R.id.ll_fragment_content_leading_wrap);
		assertTrue(shown(guide));
		drag(guide, 10, 10, 10, 10); // a tap
		assertTrue(shown(guide)); // a tap within the first five seconds is swallowed
		Wait.run(Duration.ofSeconds(5));
		drag(guide, 10, 10, 10, 10); // a tap
		assertFalse(shown(guide));
		assertFalse(SaveDataToXml.getFirstLogin());

		openAsIs(); // the next start shows no guide
		assertFalse(shown(content().findViewById(R.id.ll_fragment_content_leading_wrap)));
	}

	@Test
	public void askMenuSignsInOrOpensTheSendPageAndReloadsAfterASend() throws Exception {
		open();
		fab().performClick();
		dialog().findViewById(R.id.positiveButton).performClick();
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(StartActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(ContentFragment.REQUEST_CODE, login.requestCode);

		Session.logIn("13800000001", "123456");
		open();
		fab().performClick(); // the arc menu opens with its two buttons
		List<View> subs = new ArrayList<>(all(main.getWindow().getDecorView()));
		subs.removeIf(v -> !(v instanceof SubActionButton));
		assertEquals(2, subs.size());

		subs.get(1).performClick(); // health (added second)
		Intent health = next();
		assertEquals(QuestionSendActivity.class.getName(), health.getComponent().getClassName());
		assertEquals(0, health.getIntExtra("QuestionType", -1));
		assertEquals(0, health.getIntExtra("PictureType", -1));

		subs.get(0).performClick(); // beauty: first the picture pop-up
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_getpic_popupwin_takepic).performClick();
		assertFalse(popup.isShowing());
		Intent beauty = next();
		assertEquals(QuestionSendActivity.class.getName(), beauty.getComponent().getClassName());
		assertEquals(1, beauty.getIntExtra("QuestionType", -1));
		assertEquals(1, beauty.getIntExtra("PictureType", -1));

		// the send page stores the question and returns OK: the feed reloads
		state.addQuestion("1", 1, "刚刚发布的美容问题", new ArrayList<>());
		shadowOf(main).receiveResult(beauty, Activity.RESULT_OK, new Intent());
		Wait.until(() -> feed().getCount() > 0 && text(row(0), R.id.tv_content).contains("刚刚发布的美容问题"));
	}

	@Test
	public void updateFoundDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
		state.version.put("appVersionNum", 2);
		state.version.put("appVersion", "v2.0");
		open();
		Wait.until(() -> dialog() != null && vis(drawer().findViewById(R.id.tv_new)));
		View box = dialog().getWindow().getDecorView();
		assertEquals("版本更新", text(box, R.id.tv_title));
		assertEquals("发现新版本：v2.0", text(box, R.id.tv_msg));
		assertTrue(shown(box.findViewById(R.id.negativeButton)));

		box.findViewById(R.id.positiveButton).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		Intent install = Wait.started(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// as the installer reads it: the APK holds the version it announces first
		try (ZipInputStream apk = new ZipInputStream(context.getContentResolver().openInputStream(install.getData()))) {
			assertEquals("assets/version.txt", apk.getNextEntry().getName());
			assertTrue(new String(apk.readAllBytes(), "UTF-8").contains("\"appVersion\":\"v2.0\""));
		}
		assertTrue(progress.getMax() > 0);
		assertEquals(progress.getMax(), progress.getProgress());
		assertFalse(progress.isShowing());
	}

	@Test
	public void noUpdateWhenCurrentAndForcedUpdateCannotBeCancelled() throws Exception {
		open(); // the server's version code is the app's
		Wait.until(() -> context.getSharedPreferences("update_info", 0).contains("appVersion"));
		Wait.run(Duration.ofMillis(500));
		assertNull(dialog());
		assertFalse(vis(drawer().findViewById(R.id.tv_new)));

		state.version.put("appVersionNum", 2);
		state.version.put("forceUpdate", 1);
		open();
		Wait.until(() -> dialog() != null);
		Dialog dialog = dialog();
		assertNull(dialog.findViewById(R.id.negativeButton));
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void unreadDotsFollowTheServer() throws Exception {
		Session.logIn("13800000001", "123456");
		open(); // 小美 has unread replies and an unread notice
		Wait.until(() -> vis(drawer().findViewById(R.id.iv_interaction_point)));
		assertTrue(vis(drawer().findViewById(R.id.iv_notification_point)));

		// everything read meanwhile: the next load clears the dots
		synchronized (state) {
			state.replies.forEach(r -> r.read = true);
			state.praises.forEach(p -> p.read = true);
			state.notices.forEach(n -> state.noticeReads.get("1").add(n.id));
		}
		pullToRefresh(() -> !vis(drawer().findViewById(R.id.iv_interaction_point)));
		assertFalse(vis(drawer().findViewById(R.id.iv_notification_point)));
		assertFalse(shown(content().findViewById(R.id.iv_notification_point)));

		// a new reply to her question: the title's dot and the drawer's interaction dot come back
		state.addReply(102, "2", "补充一点：注意休息。", new ArrayList<>());
		pullToRefresh(() -> shown(content().findViewById(R.id.iv_notification_point)));
		assertTrue(vis(drawer().findViewById(R.id.iv_interaction_point)));
		assertFalse(vis(drawer().findViewById(R.id.iv_notification_point)));
	}

	@Test
	public void backClosesTheMenuThenExitsOnASecondPressInTime() throws Exception {
		open();
		main.getSlidingMenu().showMenu();
		back();
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertFalse(main.isFinishing());

		back();
		assertEquals(context.getString(com.example.librarythinktank.R.string.exit_tips), ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100); // the interval is kept in wall-clock time
		back(); // too late: counts as a first press again
		assertFalse(main.isFinishing());
		back();
		assertTrue(main.isFinishing());
	}

	private void back() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
