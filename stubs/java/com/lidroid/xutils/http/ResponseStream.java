// Replacement for xUtils 2: the reply of a synchronous request.
package com.lidroid.xutils.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class ResponseStream {

	private final byte[] body;

	ResponseStream(byte[] body) {
		this.body = body;
	}

	/** @return a stream over the whole reply body */
	public InputStream getBaseStream() {
		return new ByteArrayInputStream(body);
	}
}
