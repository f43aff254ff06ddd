/*
 * A WebView set up for the app's pages: JavaScript and DOM storage on, with Onez.userAgent as the
 * User-Agent when it is set.
 */
package onez.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import onez.common.Onez;

/**
 * 网页视图：开启 JavaScript（页面用 win 对象）和 DOM 存储，User-Agent 用 Onez.userAgent。
 */
public class Web extends WebView {

	public Web(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings s = getSettings();
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		// An empty userAgent keeps the platform default.
		if (!Onez.userAgent.equals(""))
			s.setUserAgentString(Onez.userAgent);
	}
}
