// Replacement for xUtils 2: the checked exception of a failed request (HTTP status >= 300, or an I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause == null ? null : cause.toString(), cause);
	}

	public HttpException(String detailMessage) {
		super(detailMessage);
	}
}
