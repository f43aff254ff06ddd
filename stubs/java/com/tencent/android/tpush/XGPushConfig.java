// Stand-in for the Tencent XG push SDK: its settings (only the debug log switch).
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {

	static final String LOG_TAG = "XGPush";

	private static boolean debug;

	/** Turns the stand-in's own log on or off. */
	public static void enableDebug(Context context, boolean debugMode) {
		debug = debugMode;
	}

	static void log(String msg) {
		if (debug) {
			Log.d(LOG_TAG, msg);
		}
	}
}
