/*
 * Opens the inbox the way the service tab does and checks four things. It loads four notes. The
 * search box filters them by keyword and clearing it restores them. Each kind of row starts its
 * own screen. Delete mode removes a tapped row from the list and then from the stub server's
 * notes.
 */
package cc.lorletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.OnezApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MsglistActivityTest {

	@Before
	public void setUp() {
		StubServer.reset();
	}

	/** My inbox, as the service tab's 消息中心 opens it. */
	static MsglistActivity inbox() {
		MainActivity main = OnezSession.main("1001");
		OnezSession.tab(main, 1);
		return Robolectric.buildActivity(MsglistActivity.class, OnezSession.tap(main, "消息中心")).setup().get();
	}

	@Test
	public void inboxListsFiltersDeletesAndOpensRows() {
		MsglistActivity inbox = inbox();
		ListView list = (ListView) inbox.findViewById(R.id.friendlist_onezlistview);
		Wait.until(() -> list.getCount() == 4);
		assertEquals("消息中心", ((TextView) inbox.findViewById(R.id.Ti)).getText().toString());

		EditText search = (EditText) inbox.findViewById(R.id.search_keyword);
		search.setText("帮助");
		// The filter follows the text box; "帮助" leaves only the help row, counted by polling the
		// list.
		Wait.until(() -> list.getCount() == 1);
		Intent web = OnezSession.tap(inbox, "使用帮助");
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(OnezApi.BASE + "/onez/html/help.html", web.getStringExtra("url"));
		search.setText("");
		Wait.until(() -> list.getCount() == 4);

		// The request row starts Viewmsg2Activity with the note id "2", while the welcome row
		// below starts ViewmsgActivity.
		Intent request = OnezSession.tap(inbox, "好友请求");
		assertEquals(Viewmsg2Activity.class.getName(), request.getComponent().getClassName());
		assertEquals("2", request.getStringExtra("id"));
		assertEquals(ViewmsgActivity.class.getName(), OnezSession.tap(inbox, "欢迎使用").getComponent().getClassName());

		Intent chat = OnezSession.tap(inbox, "新消息"); // 李华 wrote: the chat with her opens and stays
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, chat).setup().get();
		assertFalse(dialog.isFinishing());
		TextView title = (TextView) dialog.findViewById(R.id.Ti);
		Wait.until(() -> title.getText().toString().equals("李华"));

		// headerRight switches to delete mode, where tapping a row removes it instead of opening a
		// screen, hence the null intent and the count of 3.
		inbox.findViewById(R.id.headerRight).performClick(); // delete mode: a tapped row goes
		assertNull(OnezSession.tap(inbox, "欢迎使用"));
		assertEquals(3, list.getCount());
		Wait.until(() -> { // the server forgot it
			// The notes are read while holding the lock on the onez() object, as other tests do
			// when touching its collections, because the delete request is handled while this
			// check polls.
			synchronized (StubServer.onez()) {
				return StubServer.onez().notes.stream().noneMatch(n -> n.subject.equals("欢迎使用"));
			}
		});
	}
}
