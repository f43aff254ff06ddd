/*
 * Opens the 欢迎使用 system message from the inbox. It checks that the info line and the content load,
 * and that the stub server then marks note 1 as read.
 */
package cc.lorletix;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ViewmsgActivityTest {

	@Before
	public void setUp() {
		StubServer.reset();
	}

	@Test
	public void systemMessageShowsItsTextAndInfo() {
		MsglistActivity inbox = MsglistActivityTest.inbox();
		ViewmsgActivity message = Robolectric.buildActivity(ViewmsgActivity.class, OnezSession.tap(inbox, "欢迎使用")).setup().get();
		TextView info = (TextView) message.findViewById(R.id.info);
		// The info line starts with the title followed by " · " once the message's details have
		// loaded. The wait covers that reply.
		Wait.until(() -> info.getText().toString().startsWith("欢迎使用 · "));
		assertTrue(((TextView) message.findViewById(R.id.content)).getText().toString().startsWith("欢迎使用本应用！"));
		// Read under the stub server's lock. findFirst().get() throws NoSuchElementException if no
		// note has id 1.
		synchronized (StubServer.onez()) {
			assertTrue(StubServer.onez().notes.stream().filter(n -> n.id == 1).findFirst().get().read);
		}
	}
}
