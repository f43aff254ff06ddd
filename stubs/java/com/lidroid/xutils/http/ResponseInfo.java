// Replacement for xUtils 2: the result handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	/** The reply body (for String callbacks, decoded as UTF-8). */
	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
