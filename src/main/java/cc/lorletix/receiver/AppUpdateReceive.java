/*
 * Reveals the TextView it was given when a broadcast with the update action arrives; other actions
 * are ignored.
 */
package cc.lorletix.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * 版本更新通知的广播接收器
 */
@SuppressLint("Instantiatable")
public class AppUpdateReceive extends BroadcastReceiver {
	public static String UPDATE_RECEIVER_ACTION = "com.yingtianxia.seekingbeauty.appupdate.receiver";
	private TextView tv_new;
	/**
	 * With no no-argument constructor, the system cannot instantiate it from the manifest, so it
	 * has to be created and registered in code.
	 */
	public AppUpdateReceive(TextView _tv_new){
		this.tv_new = _tv_new;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Case-insensitive match on the action; a null action yields false.
		if (UPDATE_RECEIVER_ACTION.equalsIgnoreCase(intent.getAction())){
			tv_new.setVisibility(View.VISIBLE);
		}
		
	}
	
	

}
