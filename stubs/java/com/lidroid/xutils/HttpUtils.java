// Replacement for xUtils 2: HTTP client doing real requests with HttpURLConnection, synchronously or on a shared thread pool.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.SyncHttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

	private static final int DEFAULT_POOL_SIZE = 3;

	/** Shared by all instances; its size is set by configRequestThreadPoolSize. */
	private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE,
			30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				private int count;

				@Override
				public synchronized Thread newThread(Runnable r) {
					Thread t = new Thread(r, "HttpUtils #" + (++count));
					t.setDaemon(true);
					return t;
				}
			});

	static {
		EXECUTOR.allowCoreThreadTimeOut(true);
	}

	private int timeout = 15 * 1000;
	private long currentRequestExpiry = 60 * 1000;

	public HttpUtils() {
	}

	/** Connect and read timeout (ms). */
	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	/** How long (ms) GET replies are served from the cache. */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		this.currentRequestExpiry = currRequestExpiry;
		return this;
	}

	/** Number of requests run at the same time. */
	public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
		if (threadPoolSize > 0) {
			synchronized (EXECUTOR) {
				if (threadPoolSize > EXECUTOR.getMaximumPoolSize()) {
					EXECUTOR.setMaximumPoolSize(threadPoolSize);
					EXECUTOR.setCorePoolSize(threadPoolSize);
				} else {
					EXECUTOR.setCorePoolSize(threadPoolSize);
					EXECUTOR.setMaximumPoolSize(threadPoolSize);
				}
			}
		}
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		// No failed request is retried here, unlike xUtils 2, which by default retries a failed
		// request up to three times.
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, timeout, currentRequestExpiry);
		EXECUTOR.execute(handler);
		return handler;
	}

	public ResponseStream sendSync(HttpRequest.HttpMethod method, String url) throws HttpException {
		return sendSync(method, url, null);
	}

	public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws HttpException {
		return new SyncHttpHandler(timeout, currentRequestExpiry).sendRequest(method, url, params);
	}
}
