/*
 * Checks how the app talks to the push service and what a shown push does. Push registration is
 * observed as register broadcasts. Starting with a saved login registers that user's uid. Logging
 * out unbinds the device ("*"), and the next logged-out start unbinds again and then registers
 * anonymously (null). A push about a reply adds that interaction as the feed's header and shows
 * the title's unread dot.
 */
package cc.lorletix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cc.lorletix.Push;
import cc.lorletix.R;
import cc.lorletix.Session;
import cc.lorletix.Wait;
import cc.lorletix.ui.activity.MainActivity;
import cc.lorletix.ui.activity.PersonalActivity;
import cc.lorletix.ui.activity.SplashActivity;
import cc.lorletix.util.SaveDataToXml;
import com.tencent.android.tpush.XGPushBaseReceiver;
import stubserver.StubServer;
import stubserver.StubState;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

	private Context context;
	private StubState state;

	@Before
	public void setUp() {
		StubServer.reset();
		context = RuntimeEnvironment.getApplication();
		state = StubServer.state();
		// Marks the app as already started once, so each start in these tests takes the ordinary
		// path.
		SaveDataToXml.setFirstLogin(false);
	}

	/** The accounts the device registered for push since the last call (null: anonymous, "*": unbound). */
	private List<String> registrations() {
		List<String> accounts = new ArrayList<>();
		// Only broadcasts whose kind extra is the register kind count; other push broadcasts are
		// skipped.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (XGPushBaseReceiver.KIND_REGISTER.equals(i.getStringExtra(XGPushBaseReceiver.EXTRA_KIND))) {
				accounts.add(i.getStringExtra(XGPushBaseReceiver.EXTRA_ACCOUNT));
			}
		}
		// Clearing after reading lets each call report only the registrations made since the
		// previous call.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		return accounts;
	}

	/** Runs the start screen until it opens the main screen, and opens that. */
	private MainActivity start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Wait.started returns the intent the splash screen starts, so the main screen opens
		// exactly as the splash screen asked.
		return Robolectric.buildActivity(MainActivity.class, Wait.started(splash)).setup().get();
	}

	@Test
	public void startRegistersTheAccountAndLogoutUnbindsIt() throws Exception {
		Session.logIn("13800000002", "654321");
		MainActivity main = start();
		// The account logged in above has uid 2, so a start with it registers "2" once.
		assertEquals(Collections.singletonList("2"), registrations());

		main.findViewById(R.id.iv_setting).performClick();
		Intent setting = shadowOf(main).getNextStartedActivity();
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, setting).setup().get();
		personal.findViewById(R.id.tv_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(Collections.singletonList("*"), registrations());

		start();
		// A logged-out start first unbinds ("*") and then registers with no account (null), in
		// that order.
		assertEquals(Arrays.asList("*", null), registrations());
	}

	@Test
	public void shownPushAddsTheInteractionToTheFeedAndTheDot() throws Exception {
		Session.logIn("13800000001", "123456");
		// Every reply, praise and notice is marked read for user 1, so the title's dot starts
		// hidden and only the new reply can show it.
		state.replies.forEach(r -> r.read = true);
		state.praises.forEach(p -> p.read = true);
		state.notices.forEach(n -> state.noticeReads.computeIfAbsent("1", k -> new java.util.HashSet<>()).add(n.id));
		MainActivity main = Session.main();
		View content = main.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
		ListView feed = content.findViewById(R.id.load_more_small_image_list_view);
		View dot = content.findViewById(R.id.iv_notification_point);
		// Requiring more than two entries waits for a loaded page, not just the list's fixed
		// views.
		Wait.until(() -> feed.getCount() > 2 && dot.getVisibility() == View.GONE);
		assertNull(Push.header(feed));

		Wait.run(Duration.ofMillis(200)); // the reply comes after the last singlePost's nowtime
		StubState.Reply reply = state.addReply(102, "2", "试试冷敷", Collections.emptyList());
		// The payload names type 1, question 102 (key1), the receiving uid 1 and the stored
		// reply's id, which the app uses to fetch the reply.
		Push.show("阿强回复了你", "{\"type\":1,\"key1\":\"102\",\"uid\":\"1\",\"replyid\":\"" + reply.id + "\"}");
		// The header joins the push title and the reply text with a full-width colon.
		Wait.until(() -> "阿强回复了你：试试冷敷".equals(Push.header(feed))
				&& dot.getVisibility() == View.VISIBLE);
	}
}
