/*
 * Connects the app to the push service. It registers the device with or without the user's uid,
 * drops the account binding, and turns a tapped notification's custom JSON into a screen.
 * XGNoticeToActivityOnResume and XGNoticeToActivityOnPause pair up across an activity's onResume
 * and onPause. A tapped reply notification opens the question screen and broadcasts the
 * interaction change, while a type 3 notice opens the notice screen and posts a have-read request.
 * When the main activity is not up, both go through the splash screen instead.
 */
package cc.lorletix.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.lorletix.dao.BaseBean;
import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.receiver.InteractionChangeReceiver;
import cc.lorletix.ui.activity.MainActivity;
import cc.lorletix.ui.activity.NoticeActivity;
import cc.lorletix.ui.activity.QuestionInfoActivity;
import cc.lorletix.ui.activity.SplashActivity;

import com.example.librarythinktank.util.JsonUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.MyHttpUtil;
import com.example.librarythinktank.util.StringUtil;
import com.example.librarythinktank.util.ThreadUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理信鸽推送
 * 
 */
public class XGNotificationUtil {

	/**
	 * 初始化信鸽推送
	 */
	public static void initXGNotic(User user) {

		XGPushConfig.enableDebug(SeekingBeautyApplication.getContext(), false);
		LogUtil.eY("识别uid" + (user == null ? null : user.getUid()));
		// Counts as logged out when there is no user or the uid is empty, the text "null" or -1;
		// these register without an account after the binding is dropped. Otherwise the uid must
		// be integer text, since parseInt throws on anything else.
		if (user == null || StringUtil.isEmpty(user.getUid())||user.getUid().trim().equals("null")||Integer.parseInt(user.getUid())==-1) {
			unInitXgNotic();
			XGPushManager.registerPush(SeekingBeautyApplication.getContext(),
					new XGIOperateCallback() {

						@Override
						public void onSuccess(Object arg0, int arg1) {
							LogUtil.eY("XG注册:成功");
						}

						@Override
						public void onFail(Object arg0, int arg1, String arg2) {
							LogUtil.eY("XG注册:失败" + arg1 + "--" + arg2);
						}
					});
		} else {
			LogUtil.eY("XG绑定账号注册uid" + user.getUid());
			XGPushManager.registerPush(SeekingBeautyApplication.getContext(),
					user.getUid(), new XGIOperateCallback() {

						@Override
						public void onSuccess(Object arg0, int arg1) {
							LogUtil.eY("XG绑定账号注册:成功");
						}

						@Override
						public void onFail(Object arg0, int arg1, String arg2) {
							LogUtil.eY("XG绑定账号:失败" + arg1 + "--" + arg2);
						}
					});
		}

	}

	/**
	 * 解绑信鸽账号
	 */
	public static void unInitXgNotic() {
		// Registering under the account "*" is used here to drop the uid binding; the result is
		// only logged.
		XGPushManager.registerPush(SeekingBeautyApplication.getContext(), "*",
				new XGIOperateCallback() {

					@Override
					public void onSuccess(Object arg0, int arg1) {
						LogUtil.eY("XG 解绑:chenggong");
					}

					@Override
					public void onFail(Object arg0, int arg1, String arg2) {
						LogUtil.eY("XG 解绑:失败" + arg1 + "--" + arg2);
					}
				});
	}

	/**
	 * 销毁信鸽推送
	 */
	public static void unRegisterXGNotic() {
		// Both callbacks are empty, so the outcome is not observed.
		XGPushManager.unregisterPush(SeekingBeautyApplication.getContext(),
				new XGIOperateCallback() {

					@Override
					public void onSuccess(Object arg0, int arg1) {
					}

					@Override
					public void onFail(Object arg0, int arg1, String arg2) {
					}
				});
	}

	/**
	 * 处理通知打开的动作
	 */
	public static int XGNoticeToActivityOnResume(final Activity activity, final String uid) {

		// Returns -1 when the activity was not opened from a notification or the JSON lacks type
		// or key1, and 1 after starting a question or notice screen itself. It returns 0 in every
		// other case: no custom content or empty content, a reply with no logged-in uid or another
		// user's uid, a JSON error, or a hand-off to the splash screen.
		final XGPushClickedResult click = XGPushManager.onActivityStarted(activity);
		
		try {
			if (click != null) {
				LogUtil.eY("通知打开:" + click.toString());
				if(click.getCustomContent()==null){
					return 0;
				}
				int customSize=click.getCustomContent().length();
				if (customSize > 0) {
					JSONObject obj = new JSONObject(click.getCustomContent());
					if(obj.isNull("type")||obj.isNull("key1")){
						return -1;
					}
					final String qid=obj.getString("key1");
					if (obj.getLong("type") != 3) {
						LogUtil.eY("type == "+obj.getLong("type"));
						// Reply notifications need a logged-in uid, and a payload uid, when
						// present, must match it after trimming.
						if(StringUtil.isEmpty(uid)||uid.trim().equals("-1")){
							return 0;
						}
						if(!obj.isNull("uid")){
							if(!uid.trim().equals(obj.getString("uid").trim())){
								return 0;
							}
						}
						// The logged-in uid, which a "uid" in the payload matches. A missing
						// "replyid" throws JSONException here, which is caught and gives 0.
						if (openMain(activity, uid.trim(), obj
								.getLong("type"), qid, obj
								.getString("replyid"))) {
							return 0;
						}
						Intent intent = new Intent();
						Bundle b = new Bundle();
						b.putInt("type",obj.getInt("type"));
						// Type 1 fills aid and other types fill zid for the broadcast. For
						// example, {"type":1,"key1":"57","replyid":9} gives aid 9 and zid -1 here,
						// then a question screen with qid "57", aid 9 and type 1.
						if (obj.getInt("type") == 1) {
							b.putInt("aid", obj.getInt("replyid"));
							b.putInt("zid",-1);
						} else {
							b.putInt("aid",-1);
							b.putInt("zid", obj.getInt("replyid"));
						}
						intent.putExtras(b);
						InteractionChangeReceiver
								.sendBroadcastForInteractionChangeReceiver(
										SeekingBeautyApplication.getContext(),
										intent);

						Intent questionIntent = new Intent();
						Bundle questionBundle = new Bundle();
						questionBundle.putString("qid", qid);
						if (obj.getInt("type") == 1) {
							questionBundle.putInt("aid", obj.getInt("replyid"));
						} else {
							questionBundle.putInt("aid", obj.getInt("replyid"));
						}
						questionBundle.putInt("type", obj.getInt("type"));
						questionIntent.putExtras(questionBundle);
						questionIntent.setClass(activity, QuestionInfoActivity.class);
						activity.startActivity(questionIntent);
					} else {
						// For notices, the splash hand-off carries an empty uid and reply id.
						if (openMain(activity, "", obj.getLong("type"), qid, "")) {
							return 0;
						}
						LogUtil.eY("type == 3");
						Intent intent = new Intent();
						intent.putExtra("id", qid);
						intent.setClass(activity, NoticeActivity.class);
						activity.startActivity(intent);
						
						//通知已阅读
						if(!StringUtil.isEmpty(uid)&&!uid.equals("-1")){
							final RequestParams params= Constant.getRequestParams();
							params.addBodyParameter("uid", uid);
							params.addBodyParameter("qid", qid);
							params.addBodyParameter("type", "3");
							ThreadUtil.runInThread(new Runnable() {
								
								@Override
								public void run() {
									try{
										String json = MyHttpUtil.doPostSync(
												"http://pad.service.example/api/SeekingBeautyQuestion/haveread",
												params);
										LogUtil.eY("tijiao json="+json);
										if (json != null) {
											BaseBean baseBean = JsonUtil.parseJsonToBean(json,
													BaseBean.class);
											if (baseBean != null) {
												if (baseBean.getResult() == 0) {
													NoticeIsReadUtil.getUserRead(activity);
												}
											}
										}
									}catch(HttpException e){
										e.printStackTrace();
									}
								}
							});
						}
					}
					return 1;

				}
			} else {
				return -1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 在onPause时调用
	 * 
	 * @param activity
	 */
	public static void XGNoticeToActivityOnPause(Activity activity) {
		// Pairs with onActivityStarted in XGNoticeToActivityOnResume.
		XGPushManager.onActivityStoped(activity);
	}

	/**
	 * 用于判断是否打开MainActivity
	 * 
	 * @param activity
	 * @return true:MainActivity未打开,已启动SplashActivity;false:MainActivity已打开
	 */
	private static boolean openMain(Activity activity, String uid, Long type,
			String qid, String replyid) {
		boolean isOpenMain = true;
		// When MainActivity.main is null, this starts the splash screen with flag 1 and the
		// payload fields and returns true so the caller stops. Otherwise it returns false and the
		// caller opens the target screen itself.
		if (MainActivity.main == null) {
			LogUtil.eY("main meidakai");
			Intent intent = new Intent(activity, SplashActivity.class);
			Bundle b = new Bundle();
			b.putInt("flag", 1);
			b.putString("uid", uid);
			b.putLong("type", type);
			b.putString("qid", qid);
			b.putString("replyid", replyid);
			intent.putExtras(b);
			activity.startActivity(intent);
		} else {
			LogUtil.eY("maindakaile");
			isOpenMain = false;
		}
		return isOpenMain;
	}
}
