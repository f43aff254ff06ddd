/*
 * Posts one local file as a single multipart field named file to the address in Onez.uploadUrl
 * when the background work begins, then reports the outcome to a Handler. The request body is
 * built by hand: an opening boundary with part headers, the raw file bytes, and the closing
 * boundary. onPostExecute runs on the UI thread and sends what 2 for any reply text or what 3 for
 * a null result.
 */
package onez.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一个本地文件以 multipart/form-data（字段 file）POST 到 Onez.uploadUrl。
 * 成功时 handler 收到 what 2，Bundle 的 "data" 是回复文本；失败时收到 what 3。
 */
public class UploadData extends AsyncTask<String, Integer, String> {
	/**
	 * The boundary is computed once when the class loads and is reused by every upload.
	 */
	private static final String BOUNDARY = "----onez" + System.currentTimeMillis();
	private final Handler handler;

	public UploadData(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... files) {
		// The address is read here rather than in the constructor, so callers must set uploadUrl
		// before execute and leave it alone until this method runs.
		String url = Onez.uploadUrl;
		HttpURLConnection conn = null;
		try {
			File file = new File(files[0]);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			if (!Onez.userAgent.equals(""))
				conn.setRequestProperty("User-Agent", Onez.userAgent);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(RemoteData.readAll(new FileInputStream(file)));
			// The leading CRLF ends the file part, and the trailing -- marks the last boundary, as
			// multipart/form-data requires.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// A reply other than 200 returns null, which onPostExecute reports as what 3.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			return new String(RemoteData.readAll(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			Onez.Log("UploadData " + url + ": " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = handler.obtainMessage();
		if (result != null) {
			Bundle data = new Bundle();
			data.putString("data", result);
			msg.setData(data);
			msg.what = 2;
		} else {
			msg.what = 3;
		}
		handler.sendMessage(msg);
	}
}
