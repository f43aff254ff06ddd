// Replacement for xUtils 2: callbacks of an asynchronous request; all of them run on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Called before the request is sent. */
	public void onStart() {
	}

	/**
	 * Upload progress of the request body.
	 *
	 * @param total       body length in bytes
	 * @param current     bytes written so far
	 * @param isUploading true while the body is being sent
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** @param msg the exception's message */
	public abstract void onFailure(HttpException error, String msg);
}
