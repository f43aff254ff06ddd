/*
 * Offers sex choices for a user and hides the button for the current value. A new pick posts the
 * change to the server. When the reply's result is "0", it updates and saves the user, then
 * broadcasts UserReceiver.USER_RECEIVER_ACTION. Buttons are found and wired in getLayoutView,
 * which the base constructor calls before this constructor assigns user or mActivity.
 */
package cc.lorletix.ui.popupwindow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import cc.lorletix.R;
import cc.lorletix.domain.User;
import cc.lorletix.receiver.UserReceiver;
import cc.lorletix.util.Constant;
import com.example.librarythinktank.util.MyHttpUtil;

import com.example.librarythinktank.util.ContextUtil;
import com.example.librarythinktank.util.DialogUtil;
import com.example.librarythinktank.util.NetUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改性别的popup
 * 
 */
public class ChangeSexPopupWindow extends BasePopupWindow {

	private Activity mActivity;
	private ProgressDialog showWaitDialog;
	private View view;
	private User user;
	private Button btn_m, btn_f, btn_s, btn_c;
	private RequestParams requestParams;
	private OnClickListener listener;

	/**
	 * @param activity
	 * @param user
	 */
	public ChangeSexPopupWindow(Activity activity, User user) {
		super();
		this.user = user;
		mActivity = activity;
		requestParams = Constant.getRequestParams();
		// initData needs both the buttons from getLayoutView and user, so it can only run after
		// the assignments above.
		initData();
	}
	@Override
	public View getLayoutView() {
		view = View.inflate(ContextUtil.getContext(),
				R.layout.popup_change_sex, null);
		// 对齐进行FindView
		btn_m = (Button) view
				.findViewById(R.id.btn_popupwin_change_sex_man);
		btn_f = (Button) view
				.findViewById(R.id.btn_popupwin_change_sex_feman);
		btn_s = (Button) view
				.findViewById(R.id.btn_popupwin_change_sex_sec);
		btn_c = (Button) view
				.findViewById(R.id.btn_popupwin_change_sex_cancel);
		
		// One listener serves all four buttons and chooses the action by view id.
		listener = new MyOnClickListener();
		btn_m.setOnClickListener(listener);
		btn_f.setOnClickListener(listener);
		btn_s.setOnClickListener(listener);
		btn_c.setOnClickListener(listener);
		return view;
	}
	
	@Override
	public void initData() {
		// The button for the current value is hidden: 0 hides btn_f, 1 hides btn_m, and any other
		// value hides btn_s, matching the codes that MyOnClickListener sends.
		int sexCurrent = user.getSex();
		switch (sexCurrent) {
		// 根据情况屏蔽相关内容
		case 0:
			btn_f.setVisibility(View.GONE);
			break;
		case 1:
			btn_m.setVisibility(View.GONE);
			break;
		default:
			btn_s.setVisibility(View.GONE);
			break;
		}
	}

	private class MyOnClickListener implements OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			// Codes sent: btn_m sends 1, btn_f sends 0, btn_s sends 2; cancel only closes the
			// window.
			case R.id.btn_popupwin_change_sex_man:
				saveData(1);
				break;
			case R.id.btn_popupwin_change_sex_feman:
				saveData(0);
				break;
			case R.id.btn_popupwin_change_sex_sec:
				saveData(2);
				break;
			case R.id.btn_popupwin_change_sex_cancel:
				dismissPopupWindow();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 更新用户性别
	 * @param sex
	 */
	private void saveData(final int sex) {

		// Picking the value the user already has closes the window without a request; having no
		// network shows an error toast and closes it too.
		if (sex == user.getSex()) {
			dismissPopupWindow();
		} else if (!NetUtil.isHasNetWork()) {
			showToast(ResourcesUtil.getString(R.string.error_net));
			dismissPopupWindow();
		} else {
			// Fresh parameters for each request, so a pick after a failed one does not send uid
			// and sex twice.
			requestParams = Constant.getRequestParams();
			requestParams.addBodyParameter("uid",
					user.getUid());
			requestParams.addBodyParameter("sex", sex + "");
			MyHttpUtil.doPost(
					"http://api.service.example/api/SeekingBeautyUser/updateSex",
					requestParams, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							// The dialog is kept in a field so both the failure and success
							// callbacks can close it.
							showWaitDialog = DialogUtil
									.showWaitDialog(
											mActivity,
											ResourcesUtil
													.getString(R.string.sex_changeing));
						}

						@Override
						public void onFailure(HttpException arg0,
								String arg1) {
							// On failure the window stays open, so the user can pick again.
							DialogUtil
									.closeWaitDialog(showWaitDialog);
							showToast(ResourcesUtil
									.getString(R.string.error_net));
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							DialogUtil
									.closeWaitDialog(showWaitDialog);
							// The window closes before the reply is parsed, so it is gone whatever
							// the reply contains.
							dismissPopupWindow();
							try {
								JSONObject jsonObj = new JSONObject(
										responseInfo.result);
								String result = jsonObj
										.getString("result");
								String info = jsonObj.getString("info");
								// A non-empty info text from the server is shown whether or not
								// the change succeeded.
								if (!StringUtil.isEmpty(info)) {
									showToast(info);
								}
								// "0" 表示修改成功
								if ("0".equals(result)) {

									// The local user changes only after the server confirms, and
									// it is saved before the broadcast, so the stored user already
									// holds the new value when the broadcast goes out.
									user.setSex(sex);
									User.putUser(
											ContextUtil.getContext(),
											user);
									// 发送性别改变的信息
									Intent intent = new Intent();
									intent.setAction(UserReceiver.USER_RECEIVER_ACTION);
									mActivity.sendBroadcast(intent);
								}

							} catch (JSONException e) {
								// JSONObject throws when the reply is not JSON or lacks result or
								// info; the error toast appears after the window has already
								// closed.
								showToast(ResourcesUtil
										.getString(R.string.error_json));
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 如果showing就dismiss试一试
	 */
	private void dismissPopupWindow() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}
}
