/*
 * Refreshes the current User when a user-change broadcast arrives and hands it to an
 * OnUserChangeListener; the static sender broadcasts the bare action.
 */
package cc.lorletix.receiver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.lorletix.domain.User;

@SuppressLint("Instantiatable")
public class UserReceiver extends BroadcastReceiver {
	public static String USER_RECEIVER_ACTION = "com.yingtianxia.seekingbeauty.userchange.receiver";
	private User user;
	private OnUserChangeListener listener;

	public UserReceiver(OnUserChangeListener onUserChangeListener) {
		this.listener = onUserChangeListener;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		/* 回调获取最新的User */
		user = User.getUser(context, user);
		// The listener is called without a null check, so it must be non-null.
		listener.userChange(user);
        
	}
	
	public interface OnUserChangeListener {
        void userChange(User user);
        
    }
	
	public static void sendBroadcastForUserReceiver(final Activity context) {
		Intent intent = new Intent();
		// The intent carries no extras; receivers reload the user themselves.
		intent.setAction(USER_RECEIVER_ACTION);
		context.sendBroadcast(intent);
	}

}
