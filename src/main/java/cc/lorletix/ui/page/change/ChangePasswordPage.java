/*
 * Builds a change-password page with three password fields and a title bar whose save label stays
 * disabled until all three fields hold text. On save, the field contents are copied into fields,
 * checked for length and match, and posted with the user's uid while a wait dialog is shown. A
 * JSON reply whose result is "0" stores the new password digest on the user, persists it,
 * broadcasts a user change and finishes the activity. initView must run first, since it looks up
 * every view the other methods use.
 */
package cc.lorletix.ui.page.change;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.User;
import cc.lorletix.receiver.UserReceiver;
import cc.lorletix.ui.page.BasePage;
import cc.lorletix.util.Constant;
import com.example.librarythinktank.util.MyHttpUtil;
import cc.lorletix.util.StatusBarUtils;

import com.example.librarythinktank.util.DialogUtil;
import com.example.librarythinktank.util.MD5Util;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.StringUtil;
import com.example.librarythinktank.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nineoldandroids.view.ViewPropertyAnimator;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordPage extends BasePage implements
		View.OnClickListener {

	private View view;
	private TextView tv_title, tv_title_text1, tv_title_text2;
	private EditText ed_old_password, ed_new_password, ed_new_password_again;
	private String pwdOld, pwdNew, pwdAgain;
	private ProgressDialog showWaitDialog;
	private RelativeLayout rl_title;

	public ChangePasswordPage(Activity activity) {
		super(activity);
	}

	@Override
	public View initView() {
		view = View.inflate(mContext, R.layout.pager_change_password, null);
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
		StatusBarUtils.setViewMarginToStatusBarHeight(mContext,rl_title);
		// findViewById must run before intView, changeSaveButtonStyle and addEvent, which all
		// dereference the views it looks up.
		findViewById();
		intView();
		// Save starts disabled; only the text watcher added next can enable it.
		changeSaveButtonStyle(false);
		addEvent();
		return view;
	}

	/**
	 * 修改保存按钮的样式
	 * 
	 * @param isEnable
	 */
	private void changeSaveButtonStyle(boolean isEnable) {
		// The click listener set in intView stays attached, so clickability alone decides whether
		// a tap on save reaches onClick; the colour only mirrors that state.
		if (isEnable) {
			tv_title_text2.setClickable(true);
			tv_title_text2.setTextColor(ResourcesUtil
					.getColor(R.color.title_pre));
		} else {
			tv_title_text2.setClickable(false);
			tv_title_text2.setTextColor(ResourcesUtil
					.getColor(R.color.title_def));
		}
	}

	/**
	 * 添加输入框的addTextChangedListener
	 */
	private void addEvent() {
		// One watcher is shared by all three fields, and afterTextChanged only sees the edited
		// field's text, so it has to re-check the other two itself.
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// If the field just edited is empty, save is disabled without looking at the
				// others.
				if (TextUtils.isEmpty(content)) {
					changeSaveButtonStyle(false);
				} else {
					// Example: old "abc", new "abc", repeat "" gives true here, so save stays
					// disabled.
					if (isAtLeastOneEditEmpty()) {
						// 如果三个中有任何一个为空
						changeSaveButtonStyle(false);
					} else {
						changeSaveButtonStyle(true);
					}
				}
			}
		};
		ed_old_password.addTextChangedListener(watcher);
		ed_new_password.addTextChangedListener(watcher);
		ed_new_password_again.addTextChangedListener(watcher);
	}

	/**
	 * 三个输入框中是否至少有一个为空,有一个为空时返回true，全不为空时返回false
	 * 
	 * @return
	 */
	private boolean isAtLeastOneEditEmpty() {
		// Starts true and is cleared only when all three fields are non-empty; a later field is
		// read only if the earlier ones are non-empty. Nothing is trimmed, so a field holding only
		// spaces counts as filled.
		boolean isEmpty = true;
		String pwd_old = ed_old_password.getText().toString();
		if (!TextUtils.isEmpty(pwd_old)) {
			String pwd_new = ed_new_password.getText().toString();
			if (!TextUtils.isEmpty(pwd_new)) {
				String pwd_new_again = ed_new_password_again.getText()
						.toString();
				if (!TextUtils.isEmpty(pwd_new_again)) {
					isEmpty = false;
				}
			}
		}
		return isEmpty;
	}

	/**
	 * findViewById
	 */
	private void findViewById() {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title_text1 = (TextView) view.findViewById(R.id.tv_title_text1);
		tv_title_text2 = (TextView) view.findViewById(R.id.tv_title_text2);
		ed_old_password = (EditText) view.findViewById(R.id.ed_old_password);
		ed_new_password = (EditText) view.findViewById(R.id.ed_new_password);
		ed_new_password_again = (EditText) view
				.findViewById(R.id.ed_new_password_again);
	}

	/**
	 * intView
	 */
	private void intView() {
		tv_title.setText(ResourcesUtil.getString(R.string.pwd_change));
		tv_title_text1.setText(ResourcesUtil.getString(R.string.btn_cancel));
		tv_title_text2.setText(ResourcesUtil.getString(R.string.btn_save));
		tv_title.setVisibility(View.VISIBLE);
		tv_title_text1.setVisibility(View.VISIBLE);
		tv_title_text2.setVisibility(View.VISIBLE);
		// Both side labels share this page's onClick, which tells them apart by view id.
		tv_title_text1.setOnClickListener(this);
		tv_title_text2.setOnClickListener(this);
	}

	/**
	 * 获得输入框的内容
	 */
	private void getInput() {
		// Only the old password is trimmed; the two new entries are kept exactly as typed, so
		// spaces count toward their length and toward the match.
		pwdOld = ed_old_password.getText().toString().trim();
		pwdNew = ed_new_password.getText().toString();
		pwdAgain = ed_new_password_again.getText().toString();
	}

	/**
	 * 验证输入的内容，通过返回true，不通过返回false
	 * 
	 * @return
	 */
	private boolean checkInput() {
		// Checks run in order (old length, new length, match); the first failure toasts, shakes
		// that field and skips the rest. Example: old "12345" has length 5, below 6, so the old
		// field shakes and false is returned.
		boolean isValid = false;
		if (!StringUtil.isEmpty(pwdOld) && pwdOld.length() >= 6) {
			if (!StringUtil.isEmpty(pwdNew) && pwdNew.length() >= 6) {
				// pwdNew is non-null here because getInput always runs before this method.
				if (pwdNew.equals(pwdAgain)) {
					isValid = true;
				} else {
					ToastUtils.showInCenter(ResourcesUtil
							.getString(R.string.pwd_input_difference));
					errorAnimator(ed_new_password_again);
				}
			} else {
				ToastUtils.showInCenter(ResourcesUtil
						.getString(R.string.pwd_new_change_input_short));
				errorAnimator(ed_new_password);
			}
		} else {
			ToastUtils.showInCenter(ResourcesUtil
					.getString(R.string.pwd_old_change_input_short));
			errorAnimator(ed_old_password);
		}
		return isValid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_text1:// 取消
			// Cancel closes the activity without sending anything.
			activity.finish();
			break;
		case R.id.tv_title_text2:// 保存
			// getInput must run before checkInput, which reads only the copied fields, not the
			// views.
			getInput();
			if (checkInput()) {
				resetPassword();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 重置密码
	 */
	private void resetPassword() {
		// The dialog opens before the request, and each callback closes it before doing anything
		// else.
		showWait(ResourcesUtil.getString(R.string.pwd_changeing));
		RequestParams params = Constant.getRequestParams();
		params.addBodyParameter("uid", user.getUid());
		params.addBodyParameter("password", MD5Util.MD5(pwdOld));
		// pwdAgain is sent as the new password; checkInput has already made it equal to pwdNew.
		params.addBodyParameter("newpassword", MD5Util.MD5(pwdAgain));
		MyHttpUtil.doPost("http://pad.service.example/api/SeekingBeautyUser/updatePassword", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure the page stays open with its fields intact.
						closeWait();
						ToastUtils.showInCenter(ResourcesUtil
								.getString(R.string.error_net));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeWait();
						try {
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							// getString throws JSONException when a key is missing, which lands in
							// the catch below with the error_json toast.
							String result = jsonObj.getString("result");
							String info = jsonObj.getString("info");
							// The server's info text is shown whenever it is non-empty, on success
							// and on failure alike.
							if (!StringUtil.isEmpty(info)) {
								ToastUtils.showInCenter(info);
							}
							// Only a result of "0" counts as success; any other value leaves the
							// page open.
							if ("0".equals(result)) {
								// 修改成功
								user.setPassword(MD5Util.MD5(pwdAgain));
								// The updated user is saved before the broadcast goes out and
								// before the activity finishes.
								User.putUser(mContext, user);
								UserReceiver
										.sendBroadcastForUserReceiver(activity);
								activity.finish();
							}

						} catch (JSONException e) {
							ToastUtils.showInCenter(ResourcesUtil
									.getString(R.string.error_json));
							e.printStackTrace();
						}
					}
				});
	}

	/******************************
	 * 动画start
	 **************************************/
	/**
	 * 错误处的动画
	 * 
	 * @param view
	 */
	private void errorAnimator(View view) {
		// Shakes the view: it moves toward 10 px over 350 ms, and CycleInterpolator(5) turns that
		// into five back-and-forth swings that end at the starting position.
		ViewPropertyAnimator.animate(view).translationX(10).setDuration(350)
				.setInterpolator(new CycleInterpolator(5)).start();
	}

	/******************************
	 * 动画end
	 **************************************/

	/******************************
	 * Helper start
	 **************************************/
	/**
	 * 调用等待对话框
	 */
	private void showWait(String msg) {
		// The dialog is kept so that closeWait closes the same instance; calling showWait twice
		// would overwrite the first reference.
		showWaitDialog = DialogUtil.showWaitDialog(activity, msg);
	}

	/**
	 * 关闭等待对话框
	 */
	private void closeWait() {
		DialogUtil.closeWaitDialog(showWaitDialog);
	}
	/******************************
	 * Helper end
	 **************************************/

}
