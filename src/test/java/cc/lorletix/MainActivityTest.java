/*
 * Drives MainActivity against the stub server's onez data. It checks the footer tabs built from
 * the server, the rows each tab shows and the screens they start, the centre bot button and the
 * back key. A second test checks two things: a "page" extra chooses the opening tab, and Qrcode
 * starts a screen only when its onez value names something after "page/".
 */
package cc.lorletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.OnezApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		// StubServer is reached through static calls, so its data outlives a test; resetting keeps
		// the extra home row added below out of every later test.
		StubServer.reset();
	}

	@Test
	public void tabsComeFromTheServerAndRowsOpenTheirScreens() {
		// Added before main() so the home page loads with this row already in its record array.
		StubServer.onez().pages.get("home").getAsJsonArray("record")
				.add(JsonParser.parseString("{\"name\":\"扫一扫\",\"token\":\"scan\"}")); // a token this app does not know
		MainActivity main = OnezSession.main("1001");
		GridView footer = (GridView) main.findViewById(R.id.footer);
		// Waits for the service cell's dot to be shown as well as for the five cells, so the
		// assertions below never read a footer whose unread count is not yet filled in.
		Wait.until(() -> footer.getChildCount() == 5 && cell(footer, 1, R.id.dot).isShown());
		// Cell 2 is the bot cell and carries no label, hence the empty expected text.
		String[] texts = { "首页", "服务", "", "知道", "我" };
		for (int i = 0; i < 5; i++) {
			assertEquals(texts[i], ((TextView) cell(footer, i, R.id.text)).getText().toString());
		}
		// icon() compares resource ids through Robolectric's drawable shadow, so selected versus
		// normal is told apart by resource rather than by pixels.
		assertEquals(R.drawable.footer_home_selected, icon(footer, 0));
		assertEquals(R.drawable.footer_service_normal, icon(footer, 1));
		assertEquals("3", ((TextView) cell(footer, 1, R.id.dot)).getText().toString()); // my unread notes
		assertEquals(View.VISIBLE, main.findViewById(R.id.msgdot).getVisibility()); // the bot wrote to me

		// home: a list page; its rows name their screens
		Intent video = OnezSession.tap(main, "宣传短片");
		assertEquals(ViewVideoActivity.class.getName(), screen(video));
		assertEquals("1", video.getStringExtra("id"));
		// The unknown-token row starts no activity, so tap returns null, and the next line checks
		// main was not closed instead.
		assertNull(OnezSession.tap(main, "扫一扫"));
		assertFalse(main.isFinishing());

		// Tabs live in one activity and switch by visibility: choosing cell 1 shows tab_service
		// and hides tab_home.
		OnezSession.tab(main, 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_service).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tab_home).getVisibility());
		Intent inbox = OnezSession.tap(main, "消息中心");
		assertEquals(MsglistActivity.class.getName(), screen(inbox));
		assertEquals("all", inbox.getStringExtra("token"));

		OnezSession.tab(main, 3);
		assertEquals(WebActivity.class.getName(), screen(OnezSession.tap(main, "怎样让别人加我为好友？")));
		OnezSession.tab(main, 4); // me: a line page of my profile
		// The me page fills its lines from a server reply, so the test waits for the profile's
		// signature text before tapping a row.
		Wait.until(() -> OnezSession.find(main.findViewById(R.id.tab_me), "每天进步一点点") != null);
		assertEquals(QrcodeActivity.class.getName(), screen(OnezSession.tap(main, "我的二维码")));
		// Polled rather than asserted at once, because the selected icon for cell 4 may be set
		// after the earlier tab tap returned.
		Wait.until(() -> icon(footer, 4) == R.drawable.footer_me_selected);

		main.findViewById(R.id.logobtn).performClick(); // the centre button: the bot chat
		Intent bot = shadowOf(main).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), screen(bot));
		assertEquals("bot", bot.getStringExtra("friendid"));
		assertEquals("0", bot.getStringExtra("fid"));

		// A single back press is sent straight to onKeyDown; instead of closing, the first press
		// shows the exit prompt toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPageExtraOpensItsTabAndAScannedCodeOpensOnlyAPageItNames() {
		MainActivity first = OnezSession.main("1001");
		// The second MainActivity is built after main() has stored uid 1001, and its "page" extra
		// of "me" makes the me tab the visible one from the start.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(first, MainActivity.class).putExtra("page", "me")).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_me).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tab_home).getVisibility());

		// Neither an empty onez value nor a bare "page" starts anything, which the null check
		// below covers for both calls.
		main.Qrcode(OnezApi.BASE + "/qrcode/?uid=1001&onez=");
		main.Qrcode(OnezApi.BASE + "/qrcode/?uid=1001&onez=page");
		assertNull(shadowOf(main).getNextStartedActivity());
		// With "page/contact" the text after the slash becomes the started intent's "action"
		// extra.
		main.Qrcode(OnezApi.BASE + "/qrcode/?uid=1001&onez=page/contact");
		assertEquals("contact", shadowOf(main).getNextStartedActivity().getStringExtra("action"));
	}

	/**
	 * Class name of the component an intent targets, used to tell which screen a tap opened.
	 */
	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/**
	 * Finds view id inside footer child i; the child index matches the tab index only while all
	 * five cells are laid out.
	 */
	private static View cell(GridView footer, int i, int id) {
		return footer.getChildAt(i).findViewById(id);
	}

	/**
	 * Resource id the cell's icon drawable was created from.
	 */
	private static int icon(GridView footer, int i) {
		return shadowOf(((ImageView) cell(footer, i, R.id.icon)).getDrawable()).getCreatedFromResId();
	}
}
