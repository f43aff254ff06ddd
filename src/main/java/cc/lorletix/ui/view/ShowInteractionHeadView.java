/*
 * Fetches the latest interaction message for the logged-in user and shows it as a header row.
 * updateData posts the user id and a per-user start time kept in SharedPreferences, then parses
 * the JSON reply into a reused InteractionMsgInfo. Any returned nowtime is stored as the next
 * start time, and on the UI thread the avatar and text are filled in and ChangeListView is asked
 * to add the header. Tapping the header opens QuestionInfoActivity for that message, asks the
 * listener to remove the header and cancels the matching push notification. commitHaveRead reports
 * the same message as read.
 */
package cc.lorletix.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.InteractionMsgInfo;
import cc.lorletix.domain.User;
import cc.lorletix.exception.ResultException;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.model.HaveReadModel;
import cc.lorletix.ui.activity.QuestionInfoActivity;
import cc.lorletix.util.Constant;
import com.example.librarythinktank.util.GlideUtil;
import com.example.librarythinktank.util.MyHttpUtil;

import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.StringUtil;
import com.example.librarythinktank.util.ThreadUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求查询当前头部的数据信息
 * 
 */
public class ShowInteractionHeadView {

	View mView;
	InteractionMsgInfo mInfo;
	ChangeListView mChange;
	ImageView iv_headImg;
	TextView tv_content;
	/**
	 * Start time sent with each request; loaded per user from SharedPreferences and replaced by
	 * the reply's nowtime.
	 */
	Long mStartTime = 0L;
	/**
	 * -1 means there is no notification to cancel; updateData sets it and a tap clears it after
	 * cancelling.
	 */
	int NotifactionId = -1;
	Activity mActivity;

	public ShowInteractionHeadView(Activity activity, ChangeListView changeListView) {
		mActivity = activity;
		mChange = changeListView;
		initView();
	}

	private void initView() {
		mView = View.inflate(SeekingBeautyApplication.getContext(),
				R.layout.item_interaction_headview, null);
		iv_headImg = (ImageView) mView
				.findViewById(R.id.iv_item_interaction_headview_headImg);
		tv_content = (TextView) mView
				.findViewById(R.id.tv_item_interaction_headview_content);
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mInfo != null) {
					if (mInfo.getQid() != null) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("qid", mInfo.getQid());
						// Type 1 messages are opened by aid and all other types by zid; either id
						// is passed under the key aid.
						int aid;
						if (mInfo.getType() == 1) {
							aid = mInfo.getAid();
						} else {
							aid = mInfo.getZid();
						}
						bundle.putInt("type", mInfo.getType());
						bundle.putInt("aid", aid);
						intent.putExtras(bundle);
						intent.setClass(SeekingBeautyApplication.getContext(),
								QuestionInfoActivity.class);
						mActivity.startActivity(intent);
						// 删除头部view
						if (mChange != null)
							mChange.removeHeadView();
						LogUtil.eY("notificationid=" + NotifactionId);
						// Reset to -1 after cancelling so a later tap does not cancel again.
						if (NotifactionId != -1) {
							XGPushManager.cancelNotifaction(SeekingBeautyApplication.getContext(), NotifactionId);
							NotifactionId = -1;
						}
					}
				}
			}
		});
	}
	
	/**
	 * Does nothing without data or a logged-in user. The id sent is the same aid-or-zid choice the
	 * tap handler makes, not qid.
	 */
	public void commitHaveRead(){
		if (mInfo != null) {
			User user = User.getUser(SeekingBeautyApplication.getContext());
			if (User.isLogin(user)) {
				String qid = "";
				if (mInfo.getType() == 1) {
					qid = mInfo.getAid() + "";
				} else {
					qid = mInfo.getZid() + "";
				}
				HaveReadModel
						.commitHaveRead(user.getUid(),
								qid + "",
								mInfo.getType(),
								mActivity, true);
			}
		}
	}

	public View getView() {
		return mView;
	}

	public InteractionMsgInfo getInfo() {
		return mInfo;
	}

	/**
	 * Null is ignored; every non-null update calls addHeadView again.
	 */
	public void setData(InteractionMsgInfo msg) {
		if (msg != null) {
			// 设置数据
			GlideUtil.displayRoundedCorners(
					SeekingBeautyApplication.getContext(), msg.getHeaderImg(),
					iv_headImg, 10, 0);
			// A null content shows as empty text.
			tv_content.setText(msg.getContent() == null ? "" : msg.getContent());
			if (mChange != null)
				mChange.addHeadView();
		}
	}

	/**
	 * Returns at once: the request runs on a background thread, and only the view update goes back
	 * to the UI thread.
	 */
	public void updateData(final int notificationId) {
		// Only a positive id is stored here, but when a reply arrives the given id is stored as is
		// on the UI thread.
		if (notificationId > 0) {
			NotifactionId = notificationId;
		}
		ThreadUtil.runInThread(new Runnable() {
			@Override
			public void run() {
				User user = User.getUser(SeekingBeautyApplication.getContext());
				if (User.isLogin(user)) {
					// A user with no saved time sends 0.
					mStartTime = getLong(user.getUid());
					RequestParams requestParams = Constant.getRequestParams();
					requestParams.addBodyParameter("uid", user.getUid());
					requestParams.addBodyParameter("starttime",
							mStartTime + "");
					try {
						// This is a blocking post, which is why the work runs on a background
						// thread.
						String string = MyHttpUtil
								.doPostSyncforData("http://service.example/api/SeekingBeautyQuestion/singlePost",
										requestParams);
						LogUtil.eY("获取单个信息=" + string);
						if (!StringUtil.isEmpty(string)) {
							// Any missing key throws JSONException; the catch below prints it and
							// no UI update is posted.
							JSONObject object = new JSONObject(string);
							if (mInfo == null) {
								mInfo = new InteractionMsgInfo();
							}
							mInfo.setQid(object.getString("qid"));
							mInfo.setAid(object.getInt("aid"));
							mInfo.setZid(object.getInt("zid"));
							mInfo.setHeaderImg(object.getString("headerImg"));
							mInfo.setContent(object.getString("content"));
							mInfo.setType(object.getInt("type"));
							// Saved only when present, so the next request sends this time as
							// starttime.
							if (!object.isNull("nowtime")) {
								mStartTime = object.getLong("nowtime");
								putLong(user.getUid(), mStartTime);
							}
							ThreadUtil.runUIThread(new Runnable() {
								@Override
								public void run() {
									NotifactionId = notificationId;
									setData(mInfo);
								}
							});
						}
					} catch (HttpException e) {
						e.printStackTrace();
					} catch (ResultException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void putLong(String uid, Long mStartTime) {
		SharedPreferences sp = SeekingBeautyApplication.getContext()
				.getSharedPreferences("SinglePostTime", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sp.edit();
		// Keyed by user id so each account keeps its own start time; commit writes synchronously,
		// here on the background thread.
		edt.putLong(uid, mStartTime);
		edt.commit();
	}

	private Long getLong(String uid) {
		SharedPreferences sp = SeekingBeautyApplication.getContext()
				.getSharedPreferences("SinglePostTime", Context.MODE_PRIVATE);
		return sp.getLong(uid, 0);
	}

	public interface ChangeListView {
		void addHeadView();

		void removeHeadView();
	}
}
