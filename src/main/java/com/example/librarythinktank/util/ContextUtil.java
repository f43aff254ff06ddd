/*
 * Holds one Context in a static field. getContext returns null until initContext has stored one.
 */
package com.example.librarythinktank.util;

import android.content.Context;

public class ContextUtil {

	private static Context context;
	
	public static Context getContext() {
		return context;
	}
	
	public static void initContext(Context context) {
		ContextUtil.context = context;
	}
	
}
