/*
 * Fetches a URL on a new thread and hands the whole response body to a Handler; readAll drains a
 * stream and is also used by the upload and photo code.
 */
package onez.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步 GET：成功时 handler 收到 what 2，Bundle 的 "data" 是整个回复；网络错误或非 200 时收到 what 3。
 */
public class RemoteData {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	public void load(final String url, final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				// The message starts as failure, so every path that misses the 200 branch,
				// exceptions included, still reports what 3.
				msg.what = 3;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(CONNECT_TIMEOUT);
					conn.setReadTimeout(READ_TIMEOUT);
					if (!Onez.userAgent.equals(""))
						conn.setRequestProperty("User-Agent", Onez.userAgent);
					// Any status other than 200 ends as what 3 with no Bundle data.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						Bundle data = new Bundle();
						data.putByteArray("data", readAll(conn.getInputStream()));
						msg.setData(data);
						msg.what = 2;
					}
				} catch (Exception e) {
					Onez.Log("RemoteData " + url + ": " + e);
				} finally {
					if (conn != null)
						conn.disconnect();
				}
				// The message is sent after the finally block, so the handler gets exactly one
				// message per load call.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 读完 in 并关闭 */
	public static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// The stream is copied in 8 KB chunks until it ends, and the whole body is held in memory.
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
