package com.example.librarythinktank.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

	private static final String TAG = "LogUtil";

	/**
	 * eY使用的固定tag
	 */
	private static final String TAG_Y = "Y";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void eY(String msg) {
		Log.e(TAG_Y, msg);
	}
}
