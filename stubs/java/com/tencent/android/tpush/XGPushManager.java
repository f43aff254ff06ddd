// Stand-in for the Tencent XG push SDK: registration (answered locally, there is no push server), notifications, clicks.
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import java.security.SecureRandom;

public class XGPushManager {

	private static final String PREFS = "tpush";
	private static final String KEY_TOKEN = "token";

	private static Handler mainHandler;

	/** Registers the device; the callback gets the device token. */
	public static void registerPush(Context context, XGIOperateCallback callback) {
		registerPush(context, null, callback);
	}

	/**
	 * Registers the device for an account (the account "*" unbinds it). With no server, the account is only reported
	 * back in the register result.
	 */
	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		final String token = getToken(context);
		context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_KIND, XGPushBaseReceiver.KIND_REGISTER)
				.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0)
				.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token)
				.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account));
		post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(token, 0);
			}
		});
	}

	public static void unregisterPush(Context context, final XGIOperateCallback callback) {
		context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_KIND, XGPushBaseReceiver.KIND_UNREGISTER)
				.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0));
		post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(null, 0);
			}
		});
	}

	/**
	 * Call in the onResume of an activity that push notifications open.
	 *
	 * @return the push whose notification opened the activity (once; later calls give null), or null
	 */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !intent.getBooleanExtra(XGPushBaseReceiver.EXTRA_FROM_NOTIFICATION, false)) {
			return null;
		}
		intent.removeExtra(XGPushBaseReceiver.EXTRA_FROM_NOTIFICATION);
		XGPushClickedResult result = new XGPushClickedResult(
				intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0),
				intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE),
				intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT),
				intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT),
				activity.getClass().getName(), XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
		// Tells the app's receiver that the notification was opened.
		Intent clicked = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(activity.getPackageName())
				.putExtras(intent);
		clicked.putExtra(XGPushBaseReceiver.EXTRA_KIND, XGPushBaseReceiver.KIND_CLICKED);
		clicked.putExtra(XGPushBaseReceiver.EXTRA_ACTIVITY, activity.getClass().getName());
		clicked.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
		activity.sendBroadcast(clicked);
		return result;
	}

	/** Call in onPause of the activities that call onActivityStarted; nothing is left to report without a server. */
	public static void onActivityStoped(Activity activity) {
	}

	/** Removes the push notification with this id. */
	public static void cancelNotifaction(Context context, int id) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(XGPushBaseReceiver.NOTIFICATION_TAG, id);
	}

	/** Removes all push notifications of the app. */
	public static void cancelAllNotifaction(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification n : nm.getActiveNotifications()) {
			if (XGPushBaseReceiver.NOTIFICATION_TAG.equals(n.getTag())) {
				nm.cancel(n.getTag(), n.getId());
			}
		}
	}

	/** The device token, made once and kept. */
	private static synchronized String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = sp.getString(KEY_TOKEN, null);
		if (token == null) {
			byte[] b = new byte[20];
			new SecureRandom().nextBytes(b);
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				sb.append(String.format("%02x", x & 0xff));
			}
			token = sb.toString();
			sp.edit().putString(KEY_TOKEN, token).apply();
		}
		return token;
	}

	private static synchronized void post(Runnable r) {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(r);
	}
}
