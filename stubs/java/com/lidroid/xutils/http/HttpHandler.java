// Replacement for xUtils 2: one asynchronous request, run on the HttpUtils pool; its callbacks are delivered on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class HttpHandler<T> implements Runnable {

	/** Least time (ms) between two onLoading calls; the last one is always delivered. */
	private static final long LOADING_RATE = 100;

	private static Handler mainHandler;

	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	private final int timeout;
	private final long expiry;

	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;
	private long lastLoading;

	public HttpHandler(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack,
			int timeout, long expiry) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callBack = callBack;
		this.timeout = timeout;
		this.expiry = expiry;
	}

	/** Stops the delivery of any further callback and aborts the transfer in progress. */
	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		try {
			byte[] body = HttpConnection.execute(method, url, params, timeout, expiry, new HttpConnection.Listener() {
				@Override
				public boolean isCancelled() {
					return cancelled;
				}

				@Override
				public void onConnection(HttpURLConnection c) {
					connection = c;
				}

				@Override
				public void onUpload(final long total, final long current) {
					long now = SystemClock.uptimeMillis();
					if (current < total && now - lastLoading < LOADING_RATE) {
						return;
					}
					lastLoading = now;
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(total, current, true);
						}
					});
				}
			});
			@SuppressWarnings("unchecked")
			final T result = (T) new String(body, StandardCharsets.UTF_8);
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<T>(result));
				}
			});
		} catch (final HttpException e) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(e, e.getMessage());
				}
			});
		}
	}

	/** Runs r on the main thread unless the request was cancelled by then. */
	private void post(final Runnable r) {
		if (cancelled) {
			return;
		}
		synchronized (HttpHandler.class) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}
}
