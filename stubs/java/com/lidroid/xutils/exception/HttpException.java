// Replacement for xUtils 2: the checked exception of a failed request (HTTP status >= 300, or an I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(Throwable cause) {
		super(cause == null ? null : cause.toString(), cause);
	}

	/** @param exceptionCode the HTTP status code of the reply */
	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	/** @return the HTTP status code, or 0 when no reply came (I/O error) */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
