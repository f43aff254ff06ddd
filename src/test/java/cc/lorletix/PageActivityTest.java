/*
 * Tests PageActivity on the "我的好友" page opened from the me tab. It checks that server rows open
 * chats and that the header buttons open and close the find-friend page. It checks which
 * broadcasts reload the page or close it, keyed on their "kw" extra. A second test makes the
 * page's request fail and checks the error toast, with the title staying on its placeholder.
 */
package cc.lorletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.OnezApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

	@Before
	public void setUp() {
		StubServer.reset();
	}

	/** My friends, as the 我 tab's row opens them. */
	private PageActivity friendsPage() {
		MainActivity main = OnezSession.main("1001");
		OnezSession.tab(main, 4);
		Intent intent = OnezSession.tap(main, "我的好友");
		assertEquals("contact", intent.getStringExtra("action"));
		assertEquals("list", intent.getStringExtra("pagetype"));
		return Robolectric.buildActivity(PageActivity.class, intent).setup().get();
	}

	@Test
	public void pageShowsServerRowsAndAnswersButtonsAndBroadcasts() {
		PageActivity page = friendsPage();
		TextView title = (TextView) page.findViewById(R.id.Ti);
		Wait.until(() -> title.getText().toString().equals("我的好友"));
		Intent chat = OnezSession.tap(page, "李华");
		assertEquals(DialogActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1002", chat.getStringExtra("friendid"));
		// A friend row starts DialogActivity with that friend's uid and fid 1.
		assertEquals("1", chat.getStringExtra("fid"));
		assertTrue(OnezSession.find(page.getWindow().getDecorView(), "张伟").isShown());

		Button right = (Button) page.findViewById(R.id.headerRight);
		// On this page headerRight reads 添加 and opens a PageActivity with action "findfriend".
		assertEquals("添加", right.getText().toString());
		right.performClick();
		Intent find = shadowOf(page).getNextStartedActivity();
		assertEquals("findfriend", find.getStringExtra("action"));
		PageActivity findPage = Robolectric.buildActivity(PageActivity.class, find).setup().get();
		Wait.until(() -> OnezSession.find(findPage.getWindow().getDecorView(), "雷达加朋友") != null);
		// headerLeft closes the find page, shown by polling isFinishing.
		findPage.findViewById(R.id.headerLeft).performClick();
		Wait.until(findPage::isFinishing);

		OnezApi.Friend f = new OnezApi.Friend(); // 刘洋 becomes my friend elsewhere; an update broadcast reloads the page
		f.fid = 9;
		f.a = "1004";
		f.b = "1001";
		// The friends list is changed under the onez() object's lock, as the server-side reads are
		// elsewhere in these tests.
		synchronized (StubServer.onez()) {
			StubServer.onez().friends.add(f);
		}
		// An update broadcast whose kw matches the page's action makes it reload, so the new
		// friend's row appears.
		page.sendBroadcast(new Intent(PageActivity.MESSAGE_UPDATE_ACTION).putExtra("kw", "contact"));
		Wait.until(() -> OnezSession.find(page.getWindow().getDecorView(), "刘洋") != null);

		page.sendBroadcast(new Intent(PageActivity.MESSAGE_RECEIVED_ACTION).putExtra("kw", "viewuser"));
		// Waits 200 ms to show that a received broadcast for another kw ("viewuser") leaves the
		// page open; only "contact" closes it.
		Wait.run(Duration.ofMillis(200));
		assertFalse(page.isFinishing());
		page.sendBroadcast(new Intent(PageActivity.MESSAGE_RECEIVED_ACTION).putExtra("kw", "contact"));
		Wait.until(page::isFinishing);
	}

	@Test
	public void failedPageLoadSaysSoAndKeepsThePlaceholder() {
		// Listing "onez.php?action=contact" in failing makes that request fail, so the page shows
		// the network toast and keeps 连接中 as its title.
		StubServer.state().failing.add("onez.php?action=contact");
		PageActivity page = friendsPage();
		Wait.until(() -> "网络连接失败,请稍候重试!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("连接中", ((TextView) page.findViewById(R.id.Ti)).getText().toString());
	}
}
