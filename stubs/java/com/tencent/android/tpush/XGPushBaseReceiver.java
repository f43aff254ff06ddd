// Stand-in for the Tencent XG push SDK: the app's push receiver; turns the push broadcasts below into its callbacks.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * There is no push service: a push (or a result of the service) reaches the app as a broadcast to the
 * receivers of this package, e.g.
 * <pre>
 * context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(context.getPackageName())
 *         .putExtra(XGPushBaseReceiver.EXTRA_KIND, XGPushBaseReceiver.KIND_SHOWED)
 *         .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "...")
 *         .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "...")
 *         .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"type\":3,\"key1\":\"12\"}")
 *         .putExtra(XGPushBaseReceiver.EXTRA_ACTIVITY, "cc.lorletix.ui.activity.XGNotificationActivity"));
 * </pre>
 * EXTRA_KIND (String) tells what the broadcast is:
 * <ul>
 * <li>KIND_SHOWED (action PUSH_MESSAGE): a notification push. The receiver posts an Android notification
 * (EXTRA_TITLE, default the app's label; EXTRA_CONTENT), then calls onNotifactionShowedResult. Opening it starts
 * EXTRA_ACTIVITY (a class name; default the launcher activity) with the push in its intent, which
 * XGPushManager.onActivityStarted turns into an XGPushClickedResult; clearing it comes back as KIND_CLICKED with
 * action type 2.</li>
 * <li>KIND_TEXT (action PUSH_MESSAGE): a message without notification: onTextMessage.</li>
 * <li>KIND_CLICKED (action FEEDBACK): onNotifactionClickedResult; EXTRA_ACTION_TYPE (long) 0 opened, 2 cleared.</li>
 * <li>KIND_REGISTER (action FEEDBACK): onRegisterResult with EXTRA_ERROR_CODE, EXTRA_TOKEN, EXTRA_ACCOUNT.</li>
 * <li>KIND_UNREGISTER (action FEEDBACK): onUnregisterResult with EXTRA_ERROR_CODE.</li>
 * </ul>
 * Nothing reports tag results: onSetTagResult and onDeleteTagResult are never called.
 * Push extras: EXTRA_MSG_ID (long), EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT (a JSON object string of the
 * custom key-value pairs), EXTRA_ACTIVITY. Each notification gets a new id.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	public static final String EXTRA_KIND = "tpush.kind";
	public static final String KIND_SHOWED = "showed";
	public static final String KIND_TEXT = "text";
	public static final String KIND_CLICKED = "clicked";
	public static final String KIND_REGISTER = "register";
	public static final String KIND_UNREGISTER = "unregister";

	public static final String EXTRA_MSG_ID = "tpush.msgId";
	public static final String EXTRA_TITLE = "tpush.title";
	public static final String EXTRA_CONTENT = "tpush.content";
	public static final String EXTRA_CUSTOM_CONTENT = "tpush.customContent";
	public static final String EXTRA_ACTIVITY = "tpush.activity";
	public static final String EXTRA_ACTION_TYPE = "tpush.actionType";
	public static final String EXTRA_ERROR_CODE = "tpush.errorCode";
	public static final String EXTRA_TOKEN = "tpush.token";
	public static final String EXTRA_ACCOUNT = "tpush.account";

	/** Set (true) on the intent of an activity opened from a push notification, until onActivityStarted reads it. */
	static final String EXTRA_FROM_NOTIFICATION = "tpush.fromNotification";
	/** Tag of the notifications posted here. */
	static final String NOTIFICATION_TAG = "tpush";
	private static final String CHANNEL_ID = "tpush";
	private static final AtomicInteger nextNotificationId = new AtomicInteger(1);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

	@Override
	public void onReceive(Context context, Intent intent) {
		String kind = intent.getStringExtra(EXTRA_KIND);
		long msgId = intent.getLongExtra(EXTRA_MSG_ID, 0);
		String title = intent.getStringExtra(EXTRA_TITLE);
		String content = intent.getStringExtra(EXTRA_CONTENT);
		String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		String activity = intent.getStringExtra(EXTRA_ACTIVITY);
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		if (KIND_SHOWED.equals(kind)) {
			int id = showNotification(context, intent);
			onNotifactionShowedResult(context, new XGPushShowedResult(msgId, title, content, custom, activity, id));
		} else if (KIND_TEXT.equals(kind)) {
			onTextMessage(context, new XGPushTextMessage(msgId, title, content, custom));
		} else if (KIND_CLICKED.equals(kind)) {
			onNotifactionClickedResult(context, new XGPushClickedResult(msgId, title, content, custom, activity,
					intent.getLongExtra(EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE)));
		} else if (KIND_REGISTER.equals(kind)) {
			onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN),
					intent.getStringExtra(EXTRA_ACCOUNT)));
		} else if (KIND_UNREGISTER.equals(kind)) {
			onUnregisterResult(context, errorCode);
		}
	}

	/** Posts the notification of a push; returns its id. */
	@SuppressWarnings("deprecation")
	private static int showNotification(Context context, Intent push) {
		int id = nextNotificationId.getAndIncrement();
		String pkg = context.getPackageName();
		String activity = push.getStringExtra(EXTRA_ACTIVITY);

		Intent open;
		if (!TextUtils.isEmpty(activity)) {
			open = new Intent().setClassName(pkg, activity);
		} else {
			open = context.getPackageManager().getLaunchIntentForPackage(pkg);
			if (open == null) {
				open = new Intent().setPackage(pkg);
			}
		}
		open.putExtras(push);
		open.removeExtra(EXTRA_KIND);
		open.putExtra(EXTRA_FROM_NOTIFICATION, true);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent cleared = new Intent(ACTION_FEEDBACK).setPackage(pkg).putExtras(push);
		cleared.putExtra(EXTRA_KIND, KIND_CLICKED);
		cleared.putExtra(EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_DELETED_TYPE);

		int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送通知",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		String title = push.getStringExtra(EXTRA_TITLE);
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(TextUtils.isEmpty(title) ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : title)
				.setContentText(push.getStringExtra(EXTRA_CONTENT))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, open, flags))
				.setDeleteIntent(PendingIntent.getBroadcast(context, id, cleared, flags));
		nm.notify(NOTIFICATION_TAG, id, builder.build());
		return id;
	}
}
