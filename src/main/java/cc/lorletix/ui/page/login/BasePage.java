/*
 * Base for the pages of the login ViewPager hosted by StartActivity. The constructor calls the
 * subclass's initView and getBackImageView before the subclass's own field initialisers run, so
 * any field given an explicit initialiser would overwrite what initView set. A non-null back image
 * steps the pager back one item. goToMainActivity persists a given user, broadcasts the change,
 * returns the starting intent as the activity result and finishes, while the IBaseView methods
 * supply the shared wait dialog and toasts.
 */
package cc.lorletix.ui.page.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.model.LoginModel;
import cc.lorletix.receiver.UserReceiver;
import cc.lorletix.ui.activity.StartActivity;
import cc.lorletix.ui.view.interfaces.IBaseView;
import cc.lorletix.util.NoticeIsReadUtil;
import cc.lorletix.util.Util;
import cc.lorletix.util.XGNotificationUtil;

import com.example.librarythinktank.util.DialogUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.ToastUtils;

/**
 * 此BasePage代表是登录界面的基类
 * 
 */
public abstract class BasePage implements IBaseView {

	public static String SUCCESS = "0";
	protected StartActivity activity;
	protected View view;
	protected LoginModel model; // 这个不管什么page都应该要有
	protected TextView tv_title;
	protected ViewPager vp;// 登录界面VP
	protected ProgressDialog progressDialog;// 进度条
	private ImageView iv_back;

	public BasePage(ViewPager vps,StartActivity activitys) {
		this.activity = activitys;
		this.vp = vps;
		view = initView();
		iv_back = getBackImageView();
		if (null != iv_back) {
			iv_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.setViewPagerPreItem();
				}
			});
		}
		// The model is created after initView, so initView sees it as null.
		model = new LoginModel();
	}

	/**
	 * 获得当前返回的按钮，如果没有返回新建或者不要返回，空实现就行了
	 * 
	 * @return
	 */
	abstract ImageView getBackImageView();

	/**
	 * 初始化当前的VIEW
	 * 
	 * @return
	 */
	abstract View initView();

	/**
	 * 获取当前的view，方便外面的VP去获得自己
	 * 
	 * @return
	 */
	public View getView() {
		return view;
	}

	/**
	 * 以后用到的初始化数据的地方
	 */
	public void initData() {
	}

	/**
	 * 根据uid获取到userInfo之后跳转到主界面 如果是登录的话，要记得把登录的账号和登陆的密码保存下来
	 * 
	 * @param user
	 */
	public void goToMainActivity(User user) {
		// A null user skips saving and broadcasting, but the remaining steps still run and the
		// activity still finishes.
		if (null != user) {
			User.putUser(SeekingBeautyApplication.getContext(), user);
			UserReceiver.sendBroadcastForUserReceiver(activity);
		}
		XGNotificationUtil.initXGNotic(user);
		// The starting intent is returned unchanged as the result; its IndexName extra is only
		// logged.
		Intent intent = activity.getIntent();
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			String index = bundle.getString("IndexName");
			LogUtil.eY(index + "");
		}
		activity.setResult(StartActivity.RESULT_CODE, intent);
		NoticeIsReadUtil.getUserRead(activity);// 保存未读消息
		Util.hideSoftKeyboard(activity);
		activity.finish();
	}

	@Override
	public void openDialog(String message) {
		progressDialog = DialogUtil.showWaitDialog(activity, message);

	}

	@Override
	public void closeDialog() {
		DialogUtil.closeWaitDialog(progressDialog);
	}

	@Override
	public void showToast(String message) {
		ToastUtils.showInCenter(message);
	}

}
