// Stand-in for the Baidu map SDK: its start-up call, which keeps the application context for the SDK's classes.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context applicationContext) {
		context = applicationContext.getApplicationContext();
	}

	/** The context given to initialize (the geocoder needs one), or null before it. */
	public static Context getContext() {
		return context;
	}
}
