/*
 * Relays broadcasts about interaction notifications to an InteractionChange callback. An intent
 * carrying a notification id becomes addView, and one without an id becomes removeView. The static
 * sender stamps the shared action on the intent, so callers such as MessageReceiver only fill in
 * extras.
 */
package cc.lorletix.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.librarythinktank.util.LogUtil;

@SuppressLint("Instantiatable")
public class InteractionChangeReceiver extends BroadcastReceiver {
	
	public static final String INTERACTION_RECEIVER_ACTION = "com.yingtianxia.seekingbeauty.interactionchange.receiver";
	InteractionChange mInteraction;
	public InteractionChangeReceiver(InteractionChange interaction)
	{
		mInteraction = interaction;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent!=null)
		{
			// -1 is the default when "notificationId" is absent, so an id of -1 is treated the
			// same as no id at all.
			int notificationid = intent.getIntExtra("notificationId", -1);
			if(notificationid == -1)
			{
				Bundle bundle = intent.getExtras();
				if(bundle!=null)
				{
					LogUtil.eY("bundle rec="+notificationid);
					// Bundle.getInt gives 0 for a missing key, so an absent type, aid or zid
					// reaches removeView as 0.
					int type = bundle.getInt("type");
					int aid = bundle.getInt("aid");
					int zid = bundle.getInt("zid");
					// A null callback makes the receiver drop the event silently.
					if(mInteraction!=null)
					{
						mInteraction.removeView(type, aid, zid);
					}
				}
			}else
			{
				LogUtil.eY("notificationid rec="+notificationid);
				if(mInteraction!=null)
				{
					mInteraction.addView(notificationid);
				}
			}
		}
		
	}

	public interface InteractionChange {
        /** 物理删除某项 */
        void removeView(int type, int aid, int zid);
        /** 增加 */
        void addView(int notificationid);
    }
	
	/**
	 * A null intent is replaced by a bare one. A given intent has its action overwritten, so its
	 * extras, such as notificationId, are sent on this receiver's action.
	 */
	public static void sendBroadcastForInteractionChangeReceiver(final Context context,Intent intent) {
		if (intent == null) {
			intent = new Intent(INTERACTION_RECEIVER_ACTION);
		}else
		{
			intent.setAction(INTERACTION_RECEIVER_ACTION);
		}
		context.sendBroadcast(intent);
	}

}
