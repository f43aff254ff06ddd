// Replacement for xUtils 2: runs one request over HttpURLConnection (form or multipart body, UTF-8) and keeps the GET cache.
package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class HttpConnection {

	/** What the running request reports back to its handler. */
	interface Listener {
		boolean isCancelled();

		void onConnection(HttpURLConnection connection);

		void onUpload(long total, long current);
	}

	/** GET replies by URL: { byte[] body, Long expiresAt }. Shared by all HttpUtils, like the library's cache. */
	private static final Map<String, Object[]> getCache = new HashMap<String, Object[]>();

	private HttpConnection() {
	}

	/**
	 * Sends the request and returns the whole reply body.
	 *
	 * @param expiry how long (ms) a GET reply is served from the cache; 0 or less: no caching
	 * @throws HttpException with the status message for a reply with status >= 300, or wrapping an I/O error
	 */
	static byte[] execute(HttpMethod method, String url, RequestParams params, int timeout, long expiry,
			Listener listener) throws HttpException {
		boolean cacheable = method == HttpMethod.GET && expiry > 0;
		if (cacheable) {
			synchronized (getCache) {
				Object[] entry = getCache.get(url);
				if (entry != null && (Long) entry[1] > System.currentTimeMillis()) {
					return (byte[]) entry[0];
				}
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (listener != null) {
				listener.onConnection(conn);
			}
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setUseCaches(false);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				writeBody(conn, params, listener);
			}
			int status = conn.getResponseCode();
			if (status >= 300) {
				// Only the reason phrase is kept, so the HTTP status code is lost; in xUtils 2 the
				// HttpException carries the status code, which getExceptionCode returns.
				throw new HttpException(conn.getResponseMessage());
			}
			// The whole reply is buffered here, and the download reports no progress. In xUtils 2,
			// by contrast, a String download reports progress through onLoading with isUploading
			// false, and a sync ResponseStream reads from the open connection.
			byte[] body = readAll(conn.getInputStream());
			if (cacheable) {
				synchronized (getCache) {
					getCache.put(url, new Object[] { body, System.currentTimeMillis() + expiry });
				}
			}
			return body;
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void writeBody(HttpURLConnection conn, RequestParams params, Listener listener)
			throws IOException {
		// Parts are byte[] or File, written in order.
		List<Object> parts = new ArrayList<Object>();
		if (params != null && !params.fileParams.isEmpty()) {
			String boundary = UUID.randomUUID().toString().replace("-", "");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (String[] p : params.bodyParams) {
				parts.add(utf8("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + p[0] + "\"\r\n"
						+ "Content-Type: text/plain; charset=UTF-8\r\n"
						+ "Content-Transfer-Encoding: 8bit\r\n\r\n"
						+ (p[1] == null ? "" : p[1]) + "\r\n"));
			}
			for (Map.Entry<String, File> f : params.fileParams.entrySet()) {
				parts.add(utf8("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\""
						+ f.getValue().getName() + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n"
						+ "Content-Transfer-Encoding: binary\r\n\r\n"));
				parts.add(f.getValue());
				parts.add(utf8("\r\n"));
			}
			parts.add(utf8("--" + boundary + "--\r\n"));
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (String[] p : params.bodyParams) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=');
					if (p[1] != null) {
						sb.append(URLEncoder.encode(p[1], "UTF-8"));
					}
				}
			}
			parts.add(utf8(sb.toString()));
		}
		long total = 0;
		for (Object part : parts) {
			total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
		}
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(total);
		long current = 0;
		byte[] buf = new byte[8192];
		OutputStream out = conn.getOutputStream();
		try {
			if (listener != null && total > 0) {
				listener.onUpload(total, 0);
			}
			for (Object part : parts) {
				InputStream in = part instanceof File ? new FileInputStream((File) part)
						: new ByteArrayInputStream((byte[]) part);
				try {
					int len;
					while ((len = in.read(buf)) != -1) {
						if (listener != null && listener.isCancelled()) {
							throw new IOException("cancelled");
						}
						out.write(buf, 0, len);
						current += len;
						if (listener != null) {
							listener.onUpload(total, current);
						}
					}
				} finally {
					in.close();
				}
			}
			out.flush();
		} finally {
			out.close();
		}
	}

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}
}
