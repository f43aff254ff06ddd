/*
 * First page of the login pager: a phone and password form with login, register and
 * forgot-password actions. Login checks both fields with the activity's rules, shakes the failing
 * row and reopens the keyboard on that field, refuses when there is no network, and otherwise
 * passes the credentials to LoginPresenter. On success it closes the dialog, shows a toast and
 * calls goToMainActivity. Register moves the pager forward one item, and forgot-password jumps
 * straight to item 4.
 */
package cc.lorletix.ui.page.login;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.ui.activity.StartActivity;
import cc.lorletix.ui.presenter.LoginPresenter;
import cc.lorletix.ui.view.interfaces.ILoginView;
import cc.lorletix.util.Util;

import com.example.librarythinktank.util.NetUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 登录界面VP
 * 该界面没有上一步
 * 
 */
public class PageLogin extends BasePage implements ILoginView {

	// view
	private View viewLogin;// 该界面主视图
	private LinearLayout ll_login, ll_register, ll_forgetpwd, ll_tel,
			ll_password;
	private EditText edtTel, edtPwd;
	private MyClick listener;
	private TextView tv_forgetpwd;

	//logic
	private LoginPresenter presenter;
	private MyOnFocusChangeListener myOnFocusChangeListener;

	public PageLogin(ViewPager vps,StartActivity activitys) {
		super(vps,activitys);
	}

	@Override
	View initView() {
		viewLogin = View.inflate(
				SeekingBeautyApplication.getContext(),
				R.layout.pager_login, null);
		ll_login = (LinearLayout) viewLogin
				.findViewById(R.id.ll_pager_login_login);
		ll_register = (LinearLayout) viewLogin
				.findViewById(R.id.ll_pager_login_register);
		ll_forgetpwd = (LinearLayout) viewLogin
				.findViewById(R.id.ll_pager_login_forgetpwd);
		ll_tel=(LinearLayout) viewLogin.findViewById(R.id.ll_tel);
		ll_password=(LinearLayout) viewLogin.findViewById(R.id.ll_password);
		tv_forgetpwd = (TextView) viewLogin
				.findViewById(R.id.tv_page_login_forgetpwd);
		edtTel = (EditText) viewLogin
				.findViewById(R.id.edt_pager_login_tel);
		edtPwd = (EditText) viewLogin
				.findViewById(R.id.edt_pager_login_pwd);
		listener = new MyClick();
		ll_login.setOnClickListener(listener);
		ll_register.setOnClickListener(listener);
		tv_forgetpwd.setOnClickListener(listener);
		// The presenter is created inside initView, which BasePage's constructor calls, so it is
		// ready before any click can arrive.
		presenter=new LoginPresenter(this);
		return viewLogin;
	}

	@Override
	public void initData() {
	}

	@Override
	public void LoginSuccessCallBack(User user) {
		// The dialog is closed before leaving, because goToMainActivity finishes the activity.
		closeDialog();
		showToast(ResourcesUtil.getString(R.string.login_ok));
		super.goToMainActivity(user);
	}

	/******************************
	 * 登录的业务逻辑start
	 **************************************/
	/**
	 * 登录操作
	 */
	private void login() {
		// Both values are trimmed before checking, and only the first failing check is flagged.
		// Example: a valid phone with a password rejected by checkPwd shakes ll_password, puts the
		// keyboard on edtPwd and sends nothing.
		String tel = edtTel.getText().toString().trim();
		String pwd = edtPwd.getText().toString().trim();
		if (!activity.checkTel(tel)) {
			errorAnimator(ll_tel);
			Util.showSoftKeyboard(activity, edtTel);
		} else if (!activity.checkPwd(pwd)) {
			errorAnimator(ll_password);
			Util.showSoftKeyboard(activity, edtPwd);
		} else if (!NetUtil
				.isHasNetWork()) {
			showToast(ResourcesUtil
					.getString(R.string.no_net));
		} else {
			presenter.Login(tel, pwd);
		}
	}

	/**
	 * 忘记密码操作 切换到忘记密码的界面
	 */
	private void forgetPwd() {
		// Passing false turns off smooth scrolling, so the pager jumps to item 4 without sliding
		// past the pages in between.
		activity.vp_login.setCurrentItem(4, false);// 无切换动画
	}

	/******************************
	 * 登录的业务逻辑end
	 **************************************/

	@Override
	ImageView getBackImageView() {
		// Returning null means BasePage attaches no back handler, since this page has no previous
		// step.
		return null;
	}

	/******************************
	 * 动画start
	 **************************************/
	/**
	 * 错误处的动画
	 * @param view
	 */
	private void errorAnimator(View view) {
		// Same shake as on the other pages: toward 10 px over 350 ms, swinging five times and
		// settling back at 0.
		ViewPropertyAnimator.animate(view)
				.translationX(10)
				.setDuration(350)
				.setInterpolator(new CycleInterpolator(5))
				.start();
	}

	/******************************
	 * 动画end
	 **************************************/

	/**
	 * 按钮的监听
	 * 
	 * 
	 */
	private class MyClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_pager_login_login:
				login();
				break;
			case R.id.ll_pager_login_register:
				// Register advances the pager by exactly one item.
				activity.setViewPagerNextItem();
				break;
			case R.id.tv_page_login_forgetpwd:
				forgetPwd();
				break;
			}
		}
	}

	/**
	 * 失去焦点验证事件
	 * 
	 * 
	 */
	private class MyOnFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// A field is checked only when it loses focus; a failure shakes its row but, unlike
			// login, does not move the keyboard.
			if (!hasFocus) {
				switch (v.getId()) {
				case R.id.edt_pager_login_tel:
					String tel = edtTel.getText().toString().trim();
					if (!activity.checkTel(tel)) {
						errorAnimator(ll_tel);
					}
					break;
				case R.id.edt_pager_login_pwd:
					String pwd = edtPwd.getText().toString().trim();
					if (!activity.checkPwd(pwd)) {
						errorAnimator(ll_password);
					}
					break;

				default:
					break;
				}
			}

		}
	}

}
