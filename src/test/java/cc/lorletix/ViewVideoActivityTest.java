/*
 * Opens the video screen from user 1001's 宣传短片 entry. The first test checks that the first video's
 * URL is set without playing and that the stub server serves it as video/mp4. It then checks that
 * the two tabs swap the list below and that tapping a row plays that video. When a video
 * completes, the next one plays and takes over the title. The second test removes video 1's
 * details from the server and expects no URL, the 连接中 title, the thumbnail shown and empty lists.
 */
package cc.lorletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ViewVideoActivityTest {

	@Before
	public void setUp() {
		StubServer.reset();
	}

	private static ViewVideoActivity video() {
		MainActivity main = OnezSession.main("1001");
		return Robolectric.buildActivity(ViewVideoActivity.class, OnezSession.tap(main, "宣传短片")).setup().get();
	}

	@Test
	public void firstVideoIsSetTabsSwitchListsATapPlaysAndTheNextFollows() throws Exception {
		ViewVideoActivity a = video();
		ShadowVideoView player = shadowOf((VideoView) a.findViewById(R.id.video));
		// Waits until the viewvideo reply has been handled and a URI set on the player.
		Wait.until(() -> player.getVideoURIString() != null);
		assertEquals("http://app-server.example/onez/video/1.mp4", player.getVideoURIString());
		assertEquals(-1, player.getCurrentVideoState()); // loaded, not started
		assertEquals("宣传短片", ((TextView) a.findViewById(R.id.Ti)).getText().toString());
		// Opens a real HTTP connection to the same URL, so the test checks what the stub server
		// actually serves for it.
		HttpURLConnection c = (HttpURLConnection) new URL(player.getVideoURIString()).openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals("video/mp4", c.getContentType());

		GridView tab = (GridView) a.findViewById(R.id.tab);
		LinearLayout list = (LinearLayout) a.findViewById(R.id.listbox);
		// At the start, tab 1's underline is shown and tab 0's is hidden. The child indexes follow
		// the grid positions.
		assertEquals(View.VISIBLE, tab.getChildAt(1).findViewById(R.id.line).getVisibility()); // the related list shows
		assertEquals(View.GONE, tab.getChildAt(0).findViewById(R.id.line).getVisibility());
		// performItemClick takes the child view, its position and its id. Position 0 selects the
		// first tab.
		tab.performItemClick(tab.getChildAt(0), 0, 0);
		Wait.until(() -> OnezSession.find(list, "两分钟了解本应用能做什么。") != null);
		// The lists replace each other: a row from tab 1's list is gone once tab 0's list shows.
		assertNull(OnezSession.find(list, "如何添加好友"));
		tab.performItemClick(tab.getChildAt(1), 1, 1);
		OnezSession.tap(a, "如何添加好友");
		Wait.until(() -> player.getVideoURIString().endsWith("/2.mp4"));
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

		// Calls the completion listener the activity set on the player, with a null player, as the
		// end of playback would.
		player.getOnCompletionListener().onCompletion(null); // the next one plays
		Wait.until(() -> player.getVideoURIString().endsWith("/3.mp4"));
		assertEquals("附近的好友", ((TextView) a.findViewById(R.id.Ti)).getText().toString());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
	}

	@Test
	public void aVideoTheServerHasNoDetailsOfShowsItsPictureOnly() {
		synchronized (StubServer.onez()) {
			// Removed under the stub server's lock, so the viewvideo request finds no video with
			// id 1.
			StubServer.onez().videos.removeIf(v -> v.id.equals("1"));
		}
		ViewVideoActivity a = video();
		// Waits for the request to reach the server, then gives its reply one second of looper
		// clock to be handled.
		Wait.until(() -> StubServer.onez().calls.contains("viewvideo"));
		Wait.run(Duration.ofSeconds(1));
		assertNull(shadowOf((VideoView) a.findViewById(R.id.video)).getVideoURIString());
		assertEquals("连接中", ((TextView) a.findViewById(R.id.Ti)).getText().toString());
		ImageView thumb = (ImageView) a.findViewById(R.id.thumb);
		assertEquals(View.VISIBLE, thumb.getVisibility());
		Wait.until(() -> thumb.getDrawable() != null); // the row's picture
		GridView tab = (GridView) a.findViewById(R.id.tab);
		tab.performItemClick(tab.getChildAt(0), 0, 0);
		tab.performItemClick(tab.getChildAt(1), 1, 1);
		// With no details loaded, clicking both tabs leaves the list container with no children.
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.listbox)).getChildCount());
	}
}
