// Stand-in for the Tencent XG push SDK: the result of a device registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

	private final String token;
	private final String account;

	XGPushRegisterResult(String token, String account) {
		this.token = token;
		this.account = account;
	}

	/** @return the device token */
	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult [token=" + token + ", account=" + account + "]";
	}
}
