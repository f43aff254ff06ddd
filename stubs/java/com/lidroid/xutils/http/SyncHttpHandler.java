// Replacement for xUtils 2: runs a request on the calling thread (HttpUtils.sendSync).
package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class SyncHttpHandler {

	private final int timeout;
	private final long expiry;

	/**
	 * @param timeout connect and read timeout (ms)
	 * @param expiry  how long (ms) a GET reply is served from the cache
	 */
	public SyncHttpHandler(int timeout, long expiry) {
		this.timeout = timeout;
		this.expiry = expiry;
	}

	public ResponseStream sendRequest(HttpMethod method, String url, RequestParams params) throws HttpException {
		return new ResponseStream(HttpConnection.execute(method, url, params, timeout, expiry, null));
	}
}
