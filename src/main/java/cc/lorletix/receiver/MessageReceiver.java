/*
 * Handles callbacks from the Tencent XG push SDK, most of which only log their outcome. When a
 * notification is shown, its id is broadcast to InteractionChangeReceiver and
 * NoticeIsReadUtil.getUserRead is called with the context. Pass-through messages are logged along
 * with the "key" field of their custom JSON. A private helper maps notification JSON onto an
 * XGNotificationBean.
 */
package cc.lorletix.receiver;

import android.content.Context;
import android.content.Intent;

import cc.lorletix.domain.XGNotificationBean;
import cc.lorletix.util.NoticeIsReadUtil;

import com.example.librarythinktank.util.LogUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	
	 public static final String LogTag = "TPushReceiver";
	
		@Override
		public void onNotifactionShowedResult(Context context,
				XGPushShowedResult notifiShowedRlt) {
			// A null context or result returns early, so nothing is broadcast.
			if (context == null || notifiShowedRlt == null) {
				return;
			}
			LogUtil.e(LogTag, "你有一条消息展示" + notifiShowedRlt.toString());
			LogUtil.e(LogTag, "你有一条消息展示id=" + notifiShowedRlt.getNotifactionId());
			
			Intent rec = new Intent();
			// Only the notificationId extra is set, which makes InteractionChangeReceiver call
			// addView rather than removeView.
			rec.putExtra("notificationId", notifiShowedRlt.getNotifactionId());
			
			InteractionChangeReceiver.sendBroadcastForInteractionChangeReceiver(context,rec);
			
			// Called after the broadcast is queued; sendBroadcast returns without waiting for
			// receivers.
			NoticeIsReadUtil.getUserRead(context);
			
		}
		@Override
		public void onUnregisterResult(Context context, int errorCode) {
			if (context == null) {
				return;
			}
			String text = "";
			// Error code 0 means success for unregister, tag and register results alike; any other
			// value is logged together with the code.
			if (errorCode == 0) {
				text = "反注册成\ufffd?";
			} else {
				text = "反注册失\ufffd?" + errorCode;
			}
			LogUtil.e(LogTag, text);
		}

		@Override
		public void onSetTagResult(Context context, int errorCode, String tagName) {
			if (context == null) {
				return;
			}
			String text = "";
			if (errorCode == 0) {
				text = "\"" + tagName + "\"设置成功";
			} else {
				text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
			}
			LogUtil.e(LogTag, text);
		}

		@Override
		public void onDeleteTagResult(Context context, int errorCode,
				String tagName) {
			if (context == null) {
				return;
			}
			String text = "";
			if (errorCode == 0) {
				text = "\"" + tagName + "\"删除成功";
			} else {
				text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
			}
			LogUtil.e(LogTag, text);

		}

		@Override
		public void onNotifactionClickedResult(Context context,
				XGPushClickedResult message) {
			if (context == null || message == null) {
				return;
			}
			String text = "";
			// An action type that is neither clicked nor deleted leaves text empty, so an empty
			// line is logged.
			if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
				// 通知在通知栏被点击
				text = "通知被打开 :" + message;
			} else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
				// 通知被清除
				text = "通知被清\ufffd? :" + message;
			}
			LogUtil.e(LogTag, text);
		}

		@Override
		public void onRegisterResult(Context context, int errorCode,
				XGPushRegisterResult message) {
			if (context == null || message == null) {
				return;
			}
			String text = "";
			if (errorCode == 0) {
				text = message + "注册成功";
				message.getToken();
			} else {
				text = message + "注册失败，错误码\ufffd?" + errorCode;
			}
			LogUtil.e(LogTag, text);
		}

		// 消息透传
		@Override
		public void onTextMessage(Context context, XGPushTextMessage message) {
			// message is dereferenced without a null check, so the SDK must pass a non-null
			// message.
			String text = "收到消息:" + message.toString();
			// 获取自定义key-value
			String customContent = message.getCustomContent();
			// Null or empty custom content skips parsing.
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj = new JSONObject(customContent);
					// isNull is true both for a missing "key" and for a JSON null, so only a
					// present, non-null value is logged.
					if (!obj.isNull("key")) {
						String value = obj.getString("key");
						LogUtil.e(LogTag, "get custom value:" + value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			LogUtil.e(LogTag, text);
		}
		/** 对json数据做解析 */
		private XGNotificationBean JsonToBean(String content){
			XGNotificationBean notification = new XGNotificationBean();
			if (content != null && content.length() != 0) {
				
				try {
					JSONObject jsonObject = new JSONObject(content);
					
					//通知类型
					if (!jsonObject.isNull("type")) {
						// getLong throws for a value that cannot be read as a number, which jumps
						// to the catch and leaves every later field unset.
						notification.setType(jsonObject.getLong("type"));
					}
					//头像
					if (!jsonObject.isNull("headerimg")) {
						notification.setHeaderImg(jsonObject.getString("headerimg"));
					}
					//昵称
					if (!jsonObject.isNull("nickname")) {
						notification.setNickName(jsonObject.getString("nickname"));
					}
					//key1
					if (!jsonObject.isNull("key1")) {
						notification.setKey1(jsonObject.getString("key1"));
					}
					//回复的内容id
					if (!jsonObject.isNull("replyid")) {
						notification.setReplyId(jsonObject.getString("replyid"));
					}
					//回复内容
					if (!jsonObject.isNull("replycontent")) {
						notification.setReplyContent(jsonObject.getString("replycontent"));
					}
					//创建时间
					if (!jsonObject.isNull("cre_time")) {
						notification.setCreTime(jsonObject.getLong("cre_time"));
					}
					//uid
					if (!jsonObject.isNull("uid")) {
						notification.setUid(jsonObject.getString("uid"));
					}
					
				} catch (JSONException e) {
					// Parse failures are swallowed, and the bean filled so far is returned.
					e.printStackTrace();
				}
				
			}
			
			
			
			return notification;
		} 

}
