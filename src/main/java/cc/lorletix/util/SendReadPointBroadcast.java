/*
 * Posts a have-read request on a background thread. When the server returns any non-null body, it
 * broadcasts a fixed read-change action from the given activity for the red-dot receivers. An HTTP
 * failure is only printed, and no broadcast is sent.
 */
package cc.lorletix.util;

import android.app.Activity;
import android.content.Intent;

import com.example.librarythinktank.util.MyHttpUtil;
import com.example.librarythinktank.util.ThreadUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * 在执行显示已阅读标记后发送改变红点状态的广播
 *
 */
public class SendReadPointBroadcast {
	
	
	public void sendBroastcast(final Activity activity){
		ThreadUtil.runInThread(new Runnable() {
			
			@Override
			public void run() {
				RequestParams rp = Constant.getRequestParams();
				try {
					String json = MyHttpUtil.doPostSync("http://pad.service.example/api/SeekingBeautyQuestion/haveread", rp);
					if (json != null){
						send(activity);
					}
				} catch (HttpException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	private void send(Activity activity){
		Intent intent = new Intent();
		intent.setAction("com.yingtianxia.seekingbeauty.readchange.receiver");
		activity.sendBroadcast(intent);
	}
	
}
