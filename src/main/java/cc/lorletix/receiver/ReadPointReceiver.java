/*
 * Carries read-state changes for the interaction and notification lists. The static senders
 * broadcast two boolean flags, and the receiver passes each intent it gets to a ReadPointChanged
 * callback, which reads the flags itself.
 */
package cc.lorletix.receiver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.librarythinktank.util.LogUtil;

@SuppressLint("Instantiatable")
public class ReadPointReceiver extends BroadcastReceiver {

	public static final String READPOINT_RECEIVER_ACTION = "com.yingtianxia.seekingbeauty.readchange.receiver";
	ReadPointChanged mChange;
	
	public ReadPointReceiver(ReadPointChanged change)
	{
		mChange = change;
		LogUtil.eY("注册广播");
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.eY("接收到广播");
		// There is no action check here, so what arrives depends on the filter used at
		// registration. A null callback drops the intent.
		if(mChange!=null)
		{
			mChange.ChangePoint(intent);
		}
		
	}
 
	public interface ReadPointChanged
	{
		public void ChangePoint(Intent intent);
	}
	
	/**
	 * Same body as the Context overload; a call made with an Activity resolves to this one.
	 */
	public static void sendBroastcast(Activity context,boolean read_interaction,boolean read_notification)
	{
		Intent intent = new Intent();
		// The flags travel under the keys "interaction" and "notification", and the receiver
		// forwards them without reading them.
		intent.putExtra("interaction", read_interaction);
		intent.putExtra("notification", read_notification);
		intent.setAction(READPOINT_RECEIVER_ACTION);
		context.sendBroadcast(intent);
	}
	public static void sendBroastcast(Context context,boolean read_interaction,boolean read_notification)
	{
		Intent intent = new Intent();
		intent.putExtra("interaction", read_interaction);
		intent.putExtra("notification", read_notification);
		intent.setAction(READPOINT_RECEIVER_ACTION);
		context.sendBroadcast(intent);
	}  
	
}
