/*
 * Returns the device ID from TelephonyManager. It gets the Context from ContextUtil, so
 * ContextUtil.initContext must run first.
 */
package com.example.librarythinktank.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class GetPhoneInfo {
	
	/**
	 * 获取手机imei
	 * 
	 * @return
	 */
	public static String getPhoneImei() {
		TelephonyManager tManager = (TelephonyManager)ContextUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tManager.getDeviceId();
	}
	
}
