// Stand-in for the JPush client SDK: the calls the onez screens make (notifications, resume / pause).
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {

	/** Removes every notification the app has shown. */
	public static void clearAllNotifications(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null)
			nm.cancelAll();
	}

	/** The SDK counts screen visits here; the stand-in has nothing to count for. */
	public static void onResume(Context context) {
	}

	/** The SDK counts screen visits here; the stand-in has nothing to count for. */
	public static void onPause(Context context) {
	}
}
