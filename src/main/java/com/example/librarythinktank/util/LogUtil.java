package com.example.librarythinktank.util;

import android.util.Log;

/**
 * 日志工具类，isDebug为false时不输出日志
 */
public class LogUtil {

	/**
	 * 是否输出日志
	 */
	private static final boolean isDebug = true;

	private static final String TAG = "LogUtil";

	/**
	 * eY使用的固定tag
	 */
	private static final String TAG_Y = "Y";

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}

	public static void eY(String msg) {
		if (isDebug) {
			Log.e(TAG_Y, msg);
		}
	}
}
