/*
 * Collects and confirms a password for the final step. initView wires the next button to
 * checkNext3, which validates both fields, stores an MD5 hash of the password on activity.user,
 * and sends it with the stored phone number through RegisterPresenter. getType selects between
 * register (1) and changePwd (2). Subclasses also give the title and the button label, and must
 * implement registerSuccessCallBack, which this abstract class leaves open. The code-related
 * callbacks are empty because this page sends no codes.
 */
package cc.lorletix.ui.page.login;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.dao.VerifyCodeBean;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.ui.activity.StartActivity;
import cc.lorletix.ui.presenter.RegisterPresenter;
import cc.lorletix.ui.view.interfaces.IRegisterView;
import cc.lorletix.util.StatusBarUtils;
import cc.lorletix.util.Util;

import com.example.librarythinktank.util.MD5Util;
import com.example.librarythinktank.util.NetUtil;
import com.example.librarythinktank.util.ResourcesUtil;

/**
 * <br>
 * 功能简述: <b>密码设置页面</b> <br>
 */
public abstract class PageNext3 extends BasePage implements IRegisterView {
	protected View view_next3;
	protected ImageView iv_register3_back;// 返回键视图
	protected EditText edt_register3_pwd;// 密码框视图
	protected EditText edt_register3_pwd2;// 二次确认密码框视图
	protected LinearLayout ll_register3_next;// 下一步按钮
	protected TextView tv_ll_register3_next;
	private RegisterPresenter presenter;// 注册界面控制器

	protected MyClick lisenter;

	/**
	 * 带两个参数的构造方法
	 * 
	 * @param vps
	 * @param activitys
	 */
	public PageNext3(ViewPager vps, StartActivity activitys) {
		super(vps, activitys);
	}

	@Override
	public void sendVerifyCodeSuccessCallBack(VerifyCodeBean bean) {
	}

	@Override
	public void checkTelNumberCanUseSuccessCallBack(String tel, int type) {
	}

	@Override
	public void initData() {
		// Raises the keyboard on an empty password field; otherwise hides it.
		String pwd = edt_register3_pwd.getText().toString();
		boolean isEmpty = TextUtils.isEmpty(pwd);
		if (isEmpty) {
			Util.showSoftKeyboard(activity, edt_register3_pwd);
		} else {
			Util.hideSoftKeyboard(activity);
		}

	}

	/**
	 * 下一步按钮点击事件
	 */
	private void checkNext3() {
		String pwd1 = edt_register3_pwd.getText().toString().trim();
		// Checks run in order and stop at the first failure: empty first password, fewer than six
		// characters, empty confirmation, then mismatch. Input is trimmed first, so " abc12 " is
		// rejected as five characters while "abc123" passes.
		if ("".equals(pwd1) || pwd1 == null) {
			showToast(ResourcesUtil.getString(R.string.pwd_input_empty_register));
			Util.showSoftKeyboard(activity, edt_register3_pwd);
		} else if (pwd1.length() < 6) {
			showToast(ResourcesUtil.getString(R.string.pwd_input_short_register));
		} else {
			String pwd2 = edt_register3_pwd2.getText().toString().trim();
			if ("".equals(pwd2) || pwd2 == null) {
				showToast(ResourcesUtil.getString(R.string.pwd_input_again_empty_register));
				Util.showSoftKeyboard(activity, edt_register3_pwd2);
			} else if (!pwd1.equals(pwd2)) {
				showToast(ResourcesUtil.getString(R.string.pwd_input_difference));
			} else {
				// The plain text is replaced by its MD5 hash and stored on activity.user before
				// the phone and network checks, so it stays set even if those checks fail.
				pwd1 = MD5Util.MD5(pwd1);// 对用户的密码进行MD5加密
				activity.user.setPassword(pwd1);
				String telephone = activity.user.getTelephone();
				// An empty or missing phone number on activity.user stops the request with the
				// timed-out toast.
				if ("".equals(telephone) || telephone == null) {
					showToast(ResourcesUtil.getString(R.string.tel_out_time));
				} else {
					// 判断是否联网
					boolean isHasNetWork = NetUtil.isHasNetWork();
					if (!isHasNetWork) {
						showToast(ResourcesUtil.getString(R.string.no_net));
					} else {
						// 打开进度条
						openDialog(ResourcesUtil
								.getString(R.string.waiting_tips_register));

						// Only types 1 and 2 send a request; the reply arrives through the
						// presenter's callbacks on this page.
						if (getType() == 1) {
							presenter.register(telephone, pwd1);
						} else if (getType() == 2) {
							presenter.changePwd(telephone, pwd1);
						}

					}
				}
			}
		}
	}

	@Override
	View initView() {
		// 注册界面的第三页的视图布局初始化
		view_next3 = View.inflate(SeekingBeautyApplication.getContext(),
				R.layout.pager_register3, null);
		RelativeLayout rl_title = (RelativeLayout) view_next3
				.findViewById(R.id.rl_title);
		StatusBarUtils.setViewMarginToStatusBarHeight(
				SeekingBeautyApplication.getContext(), rl_title);
		tv_title = (TextView) view_next3.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);

		tv_title.setText(getTileName());

		// 返回键视图初始化
		iv_register3_back = (ImageView) view_next3.findViewById(R.id.iv_back);
		iv_register3_back.setVisibility(View.VISIBLE);
		// 获取下一步按钮视图
		ll_register3_next = (LinearLayout) view_next3
				.findViewById(R.id.ll_pager_register3_next);
		// 获取密码输入框视图
		edt_register3_pwd = (EditText) view_next3
				.findViewById(R.id.edt_pager_register3_pwd);
		// 获取密码二次输入框
		edt_register3_pwd2 = (EditText) view_next3
				.findViewById(R.id.edt_pager_register3_pwd2);

		tv_ll_register3_next = (TextView) view_next3
				.findViewById(R.id.tv_ll_pager_register3_next);
		// The button label comes from the subclass, so the same layout serves both flows.
		tv_ll_register3_next.setText(getNextName());

		lisenter = new MyClick();
		ll_register3_next.setOnClickListener(lisenter);

		presenter = new RegisterPresenter(this);

		return view_next3;
	}

	/**
	 * 获取当前页的类型 【注册，修改密码】
	 * 
	 * @return
	 */
	abstract int getType();

	abstract String getTileName();

	abstract String getNextName();

	@Override
	ImageView getBackImageView() {
		return iv_register3_back;
	}

	private class MyClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the next button is wired to this listener.
			switch (v.getId()) {
			case R.id.ll_pager_register3_next:
				checkNext3();
				break;
			}
		}
	}
}
