package cc.lorletix;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cc.lorletix.ui.activity.XGNotificationActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

/** Pushes as the XG service delivers them: a broadcast the manifest routes to MessageReceiver, and a notification to tap. */
public final class Push {

	private Push() {
	}

	/** A notification push with the custom content the server sends, opening XGNotificationActivity when tapped. */
	public static void show(String content, String customContent) {
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(context.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_KIND, XGPushBaseReceiver.KIND_SHOWED)
				.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content)
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent)
				.putExtra(XGPushBaseReceiver.EXTRA_ACTIVITY, XGNotificationActivity.class.getName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the newest notification; returns the intent of the screen it opens. */
	public static Intent tap() throws PendingIntent.CanceledException {
		Context context = RuntimeEnvironment.getApplication();
		StatusBarNotification newest = null;
		for (StatusBarNotification n : context.getSystemService(NotificationManager.class).getActiveNotifications()) {
			if (newest == null || n.getId() > newest.getId()) {
				newest = n;
			}
		}
		newest.getNotification().contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The text of the interaction header above the feed (the list's second header), or null when there is none. */
	public static String header(ListView feed) {
		return feed.getHeaderViewsCount() < 2 ? null : ((TextView) feed.getAdapter().getView(1, null, feed)
				.findViewById(R.id.tv_item_interaction_headview_content)).getText().toString();
	}
}
