/*
 * Works out the two unread red dots and announces them through ReadPointReceiver. A logged-out
 * user gets both dots turned off at once on the calling thread. Otherwise a worker thread posts
 * the uid to the unread endpoint and broadcasts whether each count is above zero.
 */
package cc.lorletix.util;

import android.content.Context;

import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.global.SeekingBeautyUrl;
import cc.lorletix.receiver.ReadPointReceiver;

import com.example.librarythinktank.util.MyHttpUtil;
import com.example.librarythinktank.util.ThreadUtil;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

/**
 * 查询当前用户是否有未读的互动和通知，并发送红点广播
 */
public class NoticeIsReadUtil {

	/**
	 * 已登录时向服务器查询未读数，未登录时两个红点都不显示。可在任意线程调用
	 */
	public static void getUserRead(Context ctx) {
		// 列表页在界面还没关联 Activity 时也会调用，这时用应用的 Context
		final Context context = ctx != null ? ctx : SeekingBeautyApplication.getContext();
		final User user = User.getUser(context);
		if (!User.isLogin(user)) {
			ReadPointReceiver.sendBroastcast(context, false, false);
			return;
		}
		ThreadUtil.runInThread(new Runnable() {

			@Override
			public void run() {
				RequestParams params = Constant.getRequestParams();
				params.addBodyParameter("uid", user.getUid());
				try {
					String datas = MyHttpUtil.doPostSyncforData(SeekingBeautyUrl.URL_GET_UNREAD, params);
					JSONObject unread = new JSONObject(datas);
					// 未读的互动数、通知数
					boolean interaction = unread.optInt("interaction") > 0;
					boolean notification = unread.optInt("notification") > 0;
					ReadPointReceiver.sendBroastcast(context, interaction, notification);
				} catch (Exception e) {
					// After a failed request or bad JSON, nothing is broadcast.
					e.printStackTrace();
				}
			}
		});
	}
}
