/*
 * Drives the pages reached from the main screen's drawer against the stub server. These are the
 * user's questions, answered and waiting lists, interactions and notices with their read marks,
 * the about page, and the settings page for avatar, sex and logout. Each test resets the stub
 * server and may log in through Session. It then taps drawer entries with drawer(), which opens a
 * MainActivity on first use and builds whatever activity the tap started. The list helpers treat a
 * list's adapter as one header, the rows and one footer, so row n sits at adapter position n + 1.
 * Waiting is done by advancing the main looper and its clock until the server's answer has been
 * drawn.
 */
package cc.lorletix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import cc.lorletix.OnezSession;
import cc.lorletix.R;
import cc.lorletix.Session;
import cc.lorletix.Wait;
import cc.lorletix.domain.InteractionMsgInfo;
import cc.lorletix.domain.NoticeInfo;
import cc.lorletix.domain.Question;
import cc.lorletix.domain.User;
import cc.lorletix.receiver.InteractionChangeReceiver;
import cc.lorletix.util.SaveDataToXml;
import com.example.librarythinktank.ui.view.RatioImageView;
import com.tencent.android.tpush.XGPushBaseReceiver;
import in.srain.cube.views.ptr.PtrFrameLayout;
import stubserver.StubServer;
import stubserver.StubState;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

	/**
	 * The application, whose shadow holds the broadcasts sent and the latest popup window.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StubState state;
	/**
	 * Null at the start of each test, since JUnit makes a new instance per test method; set by
	 * newMain.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		StubServer.reset();
		state = StubServer.state();
	}

	/** Taps an entry of the drawer of the main screen (opened as Splash opens it); returns the screen started. */
	private Activity drawer(int entry) throws Exception {
		// The first drawer tap of a test builds the main screen; later taps reuse it unless
		// newMain replaces it.
		if (main == null) {
			newMain();
		}
		// Drawer entries live in the main screen's window, so they are found through the activity
		// itself.
		main.findViewById(entry).performClick();
		// If the tap started nothing, the intent is null and start fails.
		return start(shadowOf(main).getNextStartedActivity());
	}

	private void newMain() {
		main = Session.main();
		// The drawer is opened as a user would see it; the logout test later checks that it is
		// closed again.
		main.getSlidingMenu().showMenu();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) throws Exception {
		// setup() takes the activity through create, start, resume and visible, so its first loads
		// have been sent. The caller's T must match the started class, or the cast fails where the
		// result is used.
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** The screen's list once loaded; its rows (no header and footer) start at 1. */
	private static ListView list(Activity a) {
		ListView lv = a.findViewById(R.id.load_more_small_image_list_view);
		// An empty page never reaches one row, so empty lists are checked by their text instead.
		Wait.until(() -> rows(lv) > 0);
		return lv;
	}

	private static int rows(ListView lv) {
		// A null adapter means nothing has loaded yet and counts as 0 rows. For example, an
		// adapter count of 22 means 20 rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - 2;
	}

	@SuppressWarnings("unchecked")
	private static <T> T item(ListView lv, int row) {
		// The +1 skips the header; row 0 is adapter position 1.
		return (T) lv.getItemAtPosition(row + 1);
	}

	private static void tap(ListView lv, int row) {
		// Selecting the row scrolls it into view, and the 100 ms let layout make its child view.
		lv.setSelection(row + 1);
		Wait.run(Duration.ofMillis(100));
		// Children are indexed from the first visible position. Row 2 is position 3, so if the
		// list shows from position 3 it is child 0.
		lv.performItemClick(lv.getChildAt(row + 1 - lv.getFirstVisiblePosition()), row + 1, 0);
	}

	/** Ids of the stored questions kept, newest first; of a list's rows. */
	private List<String> ids(Predicate<StubState.Question> filter) {
		// Sorted by id descending and turned into strings, to compare with the ids the app's
		// Question objects carry.
		return state.questions.stream().filter(filter).sorted((a, b) -> b.id - a.id).map(q -> "" + q.id).collect(Collectors.toList());
	}

	private static List<String> ids(ListView lv) {
		return IntStream.range(0, rows(lv)).mapToObj(i -> ((Question) item(lv, i)).getId()).collect(Collectors.toList());
	}

	@Test
	public void myQuestionsAnswersAndWaitingQuestions() throws Exception {
		// This account is uid 3 and an expert, so its drawer shows the expert entries used below.
		Session.logIn("13800000003", "doctor123");
		// With 23 questions, the first page holds 20 and loading more brings the last 3.
		for (int i = 0; i < 23; i++) {
			state.addQuestion("3", 0, "问题" + i, List.of());
		}
		Activity mine = drawer(R.id.tv_user_question);
		assertTrue(shown(mine, "我的提问"));
		ListView lv = list(mine);
		assertEquals(20, rows(lv));
		// Reaching the end of the list is what asks the server for the next page.
		lv.smoothScrollToPosition(lv.getCount() - 1); // to the end: more load
		Wait.until(() -> rows(lv) == 23);
		// Jumping to the last position shows the footer, which then says there is no more.
		lv.setSelection(lv.getCount() - 1);
		Wait.run(Duration.ofMillis(100));
		assertTrue(shown(mine, "暂无更多内容"));
		// All of uid 3's questions, newest first, with none missing or repeated across the two
		// pages.
		assertEquals(ids(q -> q.uid.equals("3")), ids(lv));
		StubState.Question asked = state.addQuestion("3", 1, "新问题", List.of());
		// A refresh reloads from the first page, so the list is back to 20 rows with the new
		// question on top.
		pull(mine, () -> ids(lv).get(0).equals("" + asked.id));
		assertEquals(20, rows(lv));
		tap(lv, 2);
		Intent open = shadowOf(mine).getNextStartedActivity();
		// Class and question id are joined into one string, so one assertion checks both the page
		// opened and the qid passed.
		assertEquals(QuestionInfoActivity.class.getName() + ids(lv).get(2), open.getComponent().getClassName() + open.getStringExtra("qid"));

		ListView answered = list(drawer(R.id.tv_user_reply));
		// The answered list holds exactly the questions uid 3 has replied to.
		assertEquals(ids(q -> state.repliesOf(q.id).stream().anyMatch(r -> r.uid.equals("3"))), ids(answered));
		ListView waiting = list(drawer(R.id.tv_replyWait));
		// The waiting list holds questions with no expert reply; only its first page of 20 is
		// compared.
		assertEquals(ids(q -> state.repliesOf(q.id).stream().noneMatch(r -> state.isExpert(r.uid))).subList(0, 20), ids(waiting));
	}

	@Test
	public void emptyListsShowTheEmptyPage() throws Exception {
		// This account has no questions, replies or interactions, so all three pages show the
		// empty page.
		Session.logIn("13800000005", "000000");
		for (int entry : new int[] { R.id.tv_user_question, R.id.tv_user_reply, R.id.rl_interaction }) {
			Activity a = drawer(entry);
			Wait.until(() -> shown(a, "暂无数据"));
		}
	}

	@Test
	public void interactionsMarkReadWhenOpenedAndPage() throws Exception {
		Session.logIn("13800000001", "123456");
		int q = state.questions.stream().filter(x -> x.uid.equals("1")).findFirst().get().id;
		// 22 replies from user 2 give the interaction list more than one page of 20.
		for (int i = 0; i < 22; i++) {
			state.addReply(q, "2", "回复" + i, List.of());
		}
		Activity a = drawer(R.id.rl_interaction);
		ListView lv = list(a);
		assertEquals(20, rows(lv));
		InteractionMsgInfo first = item(lv, 0);
		// The list is at the top, so child 1 is row 0 (child 0 is the header).
		View dot = lv.getChildAt(1).findViewById(R.id.iv_item_personal_notice_unread);
		assertTrue(dot.isShown());
		tap(lv, 0);
		// The dot hides at once on the tap, before the server is told.
		assertFalse(dot.isShown());
		Intent change = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> InteractionChangeReceiver.INTERACTION_RECEIVER_ACTION.equals(i.getAction())).findFirst().get();
		// The change broadcast carries type 1 and the reply's id as aid; both are joined into one
		// string to compare.
		assertEquals("1 " + first.getAid(), change.getIntExtra("type", 0) + " " + change.getIntExtra("aid", 0));
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(q + " 1 " + first.getAid(), open.getStringExtra("qid") + " " + open.getIntExtra("type", 0) + " " + open.getIntExtra("aid", 0));
		start(open);
		// Opening the question page is what marks the reply read on the server.
		Wait.until(() -> state.reply(first.getAid()).read);

		// Every interaction user 1 has: replies by others to user 1's questions, plus praises by
		// others of user 1's replies.
		long total = state.replies.stream().filter(r -> state.question(r.qid).uid.equals("1") && !r.uid.equals("1")).count()
				+ state.praises.stream().filter(p -> state.reply(p.replyId).uid.equals("1") && !p.uid.equals("1")).count();
		lv.smoothScrollToPosition(lv.getCount() - 1);
		// Scrolling to the end loads pages until the list holds every interaction.
		Wait.until(() -> rows(lv) == total);
		lv.setSelection(0);
		StubState.Reply reply = state.addReply(q, "4", "新回复", List.of());
		// A reply from user 4 is newer than all others, so after the refresh it is row 0 and the
		// list is one page again.
		pull(a, () -> ((InteractionMsgInfo) item(lv, 0)).getAid() == reply.id);
		assertEquals(20, rows(lv));
	}

	@Test
	public void noticesOpenWithTheirPicturesAndAreMarkedRead() throws Exception {
		// Logged out, the notice list still shows every stored notice.
		assertEquals(state.notices.size(), rows(list(drawer(R.id.rl_notification)))); // logged out
		Session.logIn("13800000001", "123456");
		Activity a = drawer(R.id.rl_notification);
		ListView lv = list(a);
		int row = IntStream.range(0, rows(lv)).filter(i -> ((NoticeInfo) item(lv, i)).getId().equals("3")).findFirst().getAsInt();
		// The dot is read before tapping, so the row is scrolled into view here instead of through
		// tap().
		lv.setSelection(row + 1);
		Wait.run(Duration.ofMillis(100));
		View dot = lv.getChildAt(row + 1 - lv.getFirstVisiblePosition()).findViewById(R.id.iv_item_systemnotice_unread);
		assertTrue(dot.isShown());
		tap(lv, row);
		assertFalse(dot.isShown());
		Intent open = shadowOf(a).getNextStartedActivity();
		// The notice page gets the notice id "3" and type 3, joined into one string.
		assertEquals("3 3", open.getStringExtra("id") + " " + open.getIntExtra("type", 0));
		NoticeActivity n = start(open);
		// Opening the notice marks it read on the server for user 1.
		Wait.until(() -> state.noticeRead("1", 3));
		StubState.Notice notice = state.notice(3);
		Wait.until(() -> shown(n, notice.title));
		assertTrue(shown(n, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(notice.time)));
		// Each stretch of text between img tags must be shown; the tags themselves become a
		// picture.
		for (String part : notice.content.split("<img[^>]*>")) { // text, picture, text
			assertTrue(shown(n, part));
		}
		RatioImageView picture = find(n.getWindow().getDecorView(), RatioImageView.class);
		// The shown picture's measured width must be twice its height, within 0.05; for example
		// 1000 by 500 passes.
		assertEquals(2.0, picture.getMeasuredWidth() / (double) picture.getMeasuredHeight(), 0.05);
	}

	@Test
	public void aboutShowsVersionUpdateIntroductionFeedbackAndAgreement() throws Exception {
		Session.logIn("13800000001", "123456");
		// The version file fails, so the about page has no update info to check against.
		state.failing.add("version.txt");
		Session.emptyStaticCaches(); // the app keeps a GET reply (version.txt) for 5 s, also from an earlier test
		Activity about = drawer(R.id.ll_about);
		// V1.0 is shown even without update info.
		Wait.until(() -> shown(about, "V1.0"));
		about.findViewById(R.id.rl_fm_about_version_update).performClick();
		assertEquals("没有获取到版本信息", ShadowToast.getTextOfLatestToast());
		state.failing.clear();
		newMain();
		// Once the main screen's update check has saved its answer, the about page has version
		// info to compare.
		Wait.until(() -> SaveDataToXml.getUpdateInfoFromXml() != null); // the main screen's update check came back
		Activity current = drawer(R.id.ll_about);
		Wait.until(() -> shown(current, "V1.0")); // the page reads the saved update info off the UI thread
		current.findViewById(R.id.rl_fm_about_version_update).performClick();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		// The server now announces a newer version code and name, and the cache is emptied so the
		// main screen fetches it again.
		state.version.put("appVersionNum", 2);
		state.version.put("appVersion", "v1.1");
		Session.emptyStaticCaches();
		newMain();
		Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Dismissing it makes the next latest dialog the about page's own.
		ShadowDialog.getLatestDialog().dismiss(); // the main screen's own update dialog
		Activity newer = drawer(R.id.ll_about);
		Wait.until(() -> shown(newer, "v1.1"));
		newer.findViewById(R.id.rl_fm_about_version_update).performClick();
		Dialog update = ShadowDialog.getLatestDialog();
		// The about page's check finds the same newer version and shows it in its own dialog.
		assertTrue(update.isShowing() && OnezSession.find(update.getWindow().getDecorView(), "发现新版本：v1.1") != null);

		newer.findViewById(R.id.rl_fm_about_func_introduce).performClick();
		WebView page = start(shadowOf(newer).getNextStartedActivity()).findViewById(R.id.wv_introduction);
		Wait.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null); // read as it is, not URL-decoded
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(state.aboutHtml));
		// Besides the server's text, the loaded page holds a script that sets images to full
		// width.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("style.width = '100%';")); // pictures fit the page

		newer.findViewById(R.id.rl_fm_about_suggest).performClick();
		Activity feedback = start(shadowOf(newer).getNextStartedActivity());
		EditText text = feedback.findViewById(R.id.et_feedback);
		View send = feedback.findViewById(R.id.tv_title_text2);
		// Send stays disabled until the feedback text is not empty.
		assertFalse(send.isEnabled());
		text.getText().insert(text.getSelectionEnd(), "回答很有用");
		assertTrue(send.isEnabled());
		// A surrogate-pair emoji is rejected: the text stays as it was and a toast explains why.
		text.getText().insert(text.getSelectionEnd(), "\uD83D\uDE00");
		assertEquals("回答很有用", text.getText().toString());
		assertEquals("不支持输入表情符号", ShadowToast.getTextOfLatestToast());
		send.performClick();
		Wait.until(feedback::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// The server stores the feedback with the logged-in uid 1 and the exact text.
		assertEquals("1 回答很有用", state.feedback.get(0).get("uid") + " " + state.feedback.get(0).get("content"));

		newer.findViewById(R.id.tv_fm_about_copy).performClick();
		WebView rule = start(shadowOf(newer).getNextStartedActivity()).findViewById(R.id.wv_privacy);
		Wait.until(() -> shadowOf(rule).getLastLoadedUrl() != null);
		// The agreement loads as a URL with JavaScript off.
		assertFalse(rule.getSettings().getJavaScriptEnabled()); // a plain page, from a cleartext answer
		byte[] served = new URL(shadowOf(rule).getLastLoadedUrl()).openStream().readAllBytes();
		// Reading the loaded URL returns exactly the stored agreement page.
		assertEquals(state.ruleHtml, new String(served, StandardCharsets.UTF_8));
	}

	@Test
	public void introductionAndAgreementLeftWhileLoadingCloseTheirDialogs() throws Exception {
		// Logged out; the about page and its two linked pages need no login.
		Activity about = drawer(R.id.ll_about);
		for (int entry : new int[] { R.id.rl_fm_about_func_introduce, R.id.tv_fm_about_copy }) {
			about.findViewById(entry).performClick();
			Intent intent = shadowOf(about).getNextStartedActivity();
			synchronized (state) { // the server answers only after the screen is gone
				ActivityController<? extends Activity> screen = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
				// The page shows its waiting dialog as soon as it is set up.
				Dialog wait = ShadowDialog.getLatestDialog();
				assertTrue(wait.isShowing());
				// Destroying the page while its load is pending must dismiss that dialog.
				screen.pause().stop().destroy();
				assertFalse(wait.isShowing());
			}
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void settingsChangeAvatarAndSexAndLogOut() throws Exception {
		Session.logIn("13800000001", "123456");
		Activity settings = drawer(R.id.iv_setting);
		// The settings page shows the stored nickname and the text for her sex.
		assertTrue(shown(settings, "小美") && shown(settings, "女"));
		ImageView avatar = settings.findViewById(R.id.iv_header);
		ImageView drawerAvatar = main.findViewById(R.id.iv_header);
		settings.findViewById(R.id.ll_header).performClick();
		popupButton(R.id.btn_getpic_popupwin_takepic).performClick();
		IntentForResult camera = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera answers OK with no data; the photo is read from the output URI the app gave
		// it.
		shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(settings, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.RED);
		String before = state.user("1").headerImg;
		// The upload changes the stored avatar, and the app's saved user gets the same new value.
		Wait.until(() -> !User.getUser(app).getHeaderImg().equals(before));
		assertEquals(state.user("1").headerImg, User.getUser(app).getHeaderImg());
		// The red crop is drawn both on the settings page and in the drawer.
		Wait.until(() -> centre(avatar) == Color.RED && centre(drawerAvatar) == Color.RED);

		settings.findViewById(R.id.ll_header).performClick();
		popupButton(R.id.btn_getpic_popupwin_getpic).performClick();
		IntentForResult album = shadowOf(settings).getNextStartedActivityForResult();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(settings).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// From the album, the picked URI itself is sent to crop.
		crop(settings, picked, Color.BLUE); // the album's picture
		Wait.until(() -> centre(avatar) == Color.BLUE && centre(drawerAvatar) == Color.BLUE);

		settings.findViewById(R.id.ll_sex).performClick();
		// The user's current sex is female, so the female choice is not offered.
		assertFalse(popupButton(R.id.btn_popupwin_change_sex_feman).isShown());
		popupButton(R.id.btn_popupwin_change_sex_man).performClick();
		Wait.until(() -> shown(settings, "男"));
		// Male is stored as 1, on the server and in the app's saved user alike.
		assertEquals("1 1", state.user("1").sex + " " + User.getUser(app).getSex());

		// The dot is first shown, so its hiding after logout is observable.
		Wait.until(() -> main.findViewById(R.id.iv_interaction_point).isShown());
		settings.findViewById(R.id.tv_logout).performClick();
		View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(OnezSession.find(confirm, "确定要退出登录吗？") != null);
		OnezSession.find(confirm, "确定").performClick();
		assertTrue(settings.isFinishing());
		// After logout the saved user's uid is "-1".
		assertEquals("-1", User.getUser(app).getUid());
		// Logout unbinds the device from push ("*").
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "*".equals(i.getStringExtra(XGPushBaseReceiver.EXTRA_ACCOUNT))));
		Wait.until(() -> "未登录，点击登录".equals(((TextView) main.findViewById(R.id.tv_nickName)).getText().toString()));
		assertEquals(View.GONE, main.findViewById(R.id.iv_interaction_point).getVisibility());
		// The drawer shows the logged-out text, hides the interaction dot and is closed again.
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void cancelledPhotoIsNotCroppedAndAvatarUploadOutlivesTheScreen() throws Exception {
		Session.logIn("13800000001", "123456");
		String before = state.user("1").headerImg;
		newMain();
		main.findViewById(R.id.iv_setting).performClick();
		ActivityController<PersonalActivity> c = Robolectric.buildActivity(PersonalActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		Activity settings = c.get();
		settings.findViewById(R.id.ll_header).performClick();
		popupButton(R.id.btn_getpic_popupwin_takepic).performClick();
		IntentForResult camera = shadowOf(settings).getNextStartedActivityForResult();
		shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		IntentForResult next = shadowOf(settings).getNextStartedActivityForResult(); // no photo, nothing to crop
		// A cancelled photo starts no crop; no other next activity is checked.
		assertFalse(next != null && "com.android.camera.action.CROP".equals(next.intent.getAction()));
		settings.findViewById(R.id.ll_header).performClick();
		popupButton(R.id.btn_getpic_popupwin_takepic).performClick();
		camera = shadowOf(settings).getNextStartedActivityForResult();
		shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(settings, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.RED);
		// The settings page is destroyed before the upload's answer arrives.
		c.pause().stop().destroy(); // left while the avatar uploads
		// The upload still finishes, and the saved user gets the new avatar.
		Wait.until(() -> !state.user("1").headerImg.equals(before) && state.user("1").headerImg.equals(User.getUser(app).getHeaderImg()));
	}

	private View popupButton(int id) {
		// The latest popup window is the one the last tap opened.
		return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Answers the system crop the screen asks for (of this picture) with a square of the colour. */
	private static void crop(Activity a, Uri of, int colour) {
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		// Action, data URI and return-data are joined into one string. The crop must target the
		// given picture and ask for the bitmap to be returned.
		assertEquals("com.android.camera.action.CROP " + of + " true", crop.intent.getAction() + " " + crop.intent.getData() + " "
				+ crop.intent.getBooleanExtra("return-data", false));
		// The bitmap has the size the app asked for in outputX and outputY, filled with one colour
		// and returned in the "data" extra.
		Bitmap cropped = Bitmap.createBitmap(crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0), Bitmap.Config.ARGB_8888);
		cropped.eraseColor(colour);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	/** The colour at the centre of an image view as drawn, each channel rounded to 0 or 255 (JPEG is lossy). */
	private static int centre(ImageView v) {
		// At least 1 by 1, since a view not laid out yet has zero size and a bitmap cannot be made
		// with width or height 0.
		Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// Each channel above 192 becomes 255, otherwise 0. For example, (250, 3, 8) becomes pure
		// red and equals Color.RED.
		return Color.rgb(Color.red(c) > 192 ? 255 : 0, Color.green(c) > 192 ? 255 : 0, Color.blue(c) > 192 ? 255 : 0);
	}

	private static boolean shown(Activity a, String text) {
		// True when OnezSession.find locates the text anywhere under the activity's window.
		return OnezSession.find(a.getWindow().getDecorView(), text) != null;
	}

	/** A shown view of the type. */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> type) {
		// Depth-first in child order: a hidden view and everything under it are skipped, and the
		// first match is returned.
		if (v.isShown() && type.isInstance(v)) {
			return (T) v;
		}
		for (int i = 0; v.isShown() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Pulls the list to refresh; waits until done and the header is back, 1 ms per task (the header's scroller needs time). */
	private static void pull(Activity a, BooleanSupplier done) throws InterruptedException {
		PtrFrameLayout ptr = a.findViewById(R.id.load_more_list_view_ptr_frame);
		// autoRefresh starts the refresh without a drag.
		ptr.autoRefresh();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// At most 10 s of wall-clock time.
		long end = System.nanoTime() + 10_000_000_000L;
		// The loop waits for four things: the caller's condition, the refresh ending, the header
		// scrolled back to top 0, and an idle looper.
		while (!done.getAsBoolean() || ptr.isRefreshing() || ptr.getContentView().getTop() != 0 || !looper.isIdle()) {
			assertTrue("not refreshed in time", System.nanoTime() < end);
			if (looper.isIdle()) {
				// When idle, the short sleep lets the server's answer arrive from its background
				// thread.
				Thread.sleep(2);
			} else {
				looper.runOneTask();
			}
			// Each round moves the clock by 1 ms, so the header's scroller advances a little per
			// task.
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		}
	}
}
