/*
 * Opens 使用帮助 from user 1001's main screen and checks the WebView's URL, JavaScript setting and
 * user agent. With no web engine, the test fetches the page itself and calls the client callbacks
 * and the "win" interface by hand, using the title and values found in the HTML. It checks the
 * header title, the 分享 button that opens the QR card, and a page event that opens a screen. It
 * also checks that an ordinary link loads in the same view while an .apk link starts a download.
 */
package cc.lorletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import onez.common.Onez;
import onez.widget.Web;
import stubserver.OnezApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@Before
	public void setUp() {
		StubServer.reset();
	}

	@Test
	public void webPageLoadsInTheWebViewWithTheWinBridge() throws Exception {
		MainActivity main = OnezSession.main("1001");
		Intent intent = OnezSession.tap(main, "使用帮助");
		String url = OnezApi.BASE + "/onez/html/help.html";
		// The tapped entry passes the page address in the "url" extra.
		assertEquals(url, intent.getStringExtra("url"));
		WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		Web web = (Web) activity.findViewById(R.id.web);
		ShadowWebView engine = shadowOf(web);
		assertEquals(url, engine.getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(Onez.userAgent, web.getSettings().getUserAgentString());
		// The user agent must end with " Onez/", the device's udid and "/1.0".
		assertTrue(Onez.userAgent.endsWith(" Onez/" + Onez.udid + "/1.0"));

		// Robolectric has no web engine: the test plays its part with the page the stub server serves
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Sends the app's user agent, as the WebView would, so the page fetched matches what the
		// app would get.
		conn.setRequestProperty("User-Agent", Onez.userAgent);
		String html;
		try (InputStream in = conn.getInputStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The callbacks run in the order a real engine would call them: page started, then title
		// received.
		engine.getWebViewClient().onPageStarted(web, url, null);
		engine.getWebChromeClient().onReceivedTitle(web, part(html, "<title>(.*?)</title>"));
		TextView title = (TextView) activity.findViewById(R.id.text);
		assertEquals("使用帮助", title.getText().toString());
		// Fetches the object registered under the name "win".
		WebActivity.JsObject win = (WebActivity.JsObject) engine.getJavascriptInterface("win");
		win.setRight(part(html, "win.setRight\\('(.*?)'\\)"));
		// Runs the main-looper tasks the call left queued before the button is read.
		shadowOf(Looper.getMainLooper()).idle();
		Button right = (Button) activity.findViewById(R.id.headerRight);
		assertEquals("分享", right.getText().toString());
		right.performClick();
		assertEquals(QrcodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The event with token page and action contact should start a screen whose action extra is
		// "contact". ready() sets the title to its argument.
		win.event("{\"token\":\"page\",\"action\":\"contact\"}");
		win.ready("帮助中心");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("contact", shadowOf(activity).getNextStartedActivity().getStringExtra("action"));
		assertEquals("帮助中心", title.getText().toString());

		String other = OnezApi.BASE + "/onez/html/zhidao-1.html"; // a link stays in the view
		// Returning true means the app handled the link itself, and the link loaded in the same
		// view.
		assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, other));
		assertEquals(other, engine.getLastLoadedUrl());
		// Takes the first href ending in .apk and puts BASE in front of it.
		String apk = OnezApi.BASE + part(html, "href=\"([^\"]*\\.apk)\""); // an .apk link is downloaded instead
		assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, apk));
		// The last loaded URL is still the earlier link, so the .apk link was not loaded in the
		// view.
		assertEquals(other, engine.getLastLoadedUrl());
		assertEquals("正在下载，请稍候", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns group 1 of the first match and fails the test, with the regex as the message, when
	 * nothing matches. The lazy .*? stops at the first closing tag, so "<title>使用帮助</title>"
	 * yields 使用帮助.
	 */
	private static String part(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex, m.find());
		return m.group(1);
	}
}
