/*
 * Drives the first step of a phone-number flow. initView inflates the page and wires the next
 * button to checkNext1. checkNext1 checks the agreement toggle, the number and the network before
 * asking RegisterPresenter whether the number can be used. The presenter answers through
 * checkTelNumberCanUseSuccessCallBack, which either moves on while an earlier code's wait time
 * remains or requests a new code; that reply lands in sendVerifyCodeSuccessCallBack. Subclasses
 * supply the title, whether the agreement row is shown, and the send type used in both requests,
 * while state is shared through activity.
 */
package cc.lorletix.ui.page.login;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.lorletix.R;
import cc.lorletix.dao.VerifyCodeBean;
import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.ui.activity.PrivacyPolicyActivity;
import cc.lorletix.ui.activity.StartActivity;
import cc.lorletix.ui.presenter.RegisterPresenter;
import cc.lorletix.ui.view.interfaces.IRegisterView;
import cc.lorletix.util.StatusBarUtils;
import cc.lorletix.util.Util;

import com.example.librarythinktank.util.NetUtil;
import com.example.librarythinktank.util.ResourcesUtil;

import java.util.Date;

/**
 * <br>
 * 功能简述: <b>填写手机号注册和获取验证码的页面</b> <br>
 */
public abstract class PageNext1 extends BasePage implements IRegisterView {
	protected TextView tv_rule; // 注册隐私协议条款视图
	protected ImageView iv_back;// 返回键
	protected EditText edt_register1_tel;// 手机号文本框
	protected RegisterPresenter presenter;// 注册界面的控制器
	protected View view_next1;// 本页的视图
	protected LinearLayout ll_register1_next;
	protected LinearLayout ll_register1_agree;
	protected ToggleButton tb_agree;
	protected int thisIndex;

	/**
	 * 带两个参数的构造方法
	 * 
	 * @param vps
	 * @param activitys
	 */
	public PageNext1(ViewPager vps, StartActivity activitys) {
		super(vps, activitys);
	}

	@Override
	public void checkTelNumberCanUseSuccessCallBack(String tel, int type) {
		// The comparison is taken before activity.setTelPhone(tel) runs, so it sees the number
		// activity.user held before this callback.
		boolean isTelChanged = isTelChanged(tel);
		activity.setTelPhone(tel);
		int remainderTime = activity.getRemainderTime();
		// A code cached for a different number is cleared, so the verification page finds no code
		// and reports it as expired instead of accepting it.
		if (isTelChanged && activity.verifyCodeBean!=null) {
			activity.verifyCodeBean.setVerifyCode(null);
		}
		// While the activity still reports remaining wait time, no new code is requested and the
		// pager just moves on, keeping the pending code.
		if (remainderTime > 0) {
			activity.setViewPagerNextItem();
		} else {
			openDialog(ResourcesUtil.getString(R.string.verifycode_requesting));
			presenter.sendVerifyCode(tel, getSendType());
		}

	}

	@Override
	public void sendVerifyCodeSuccessCallBack(VerifyCodeBean bean) {
		closeDialog();// 关闭 进度条
		// A null bean means the reply could not be used, so the error toast is shown and the page
		// stays where it is.
		if (bean != null) {
			activity.verifyCodeBean = bean;
			// 缓存 请求是否过期的时间
			activity.verifyCodeBean.setLastRequestTime(new Date().getTime());
			showToast(ResourcesUtil.getString(R.string.verifycode_sended));
			// The pager advances only after the bean is stored on activity, so the next page finds
			// this bean there.
			activity.setViewPagerNextItem();
		} else {
			showToast(ResourcesUtil.getString(R.string.error_json));
		}
	}

	/**
	 * Empty because this page never registers, so the callback is ignored here.
	 */
	@Override
	public void registerSuccessCallBack(User user) {
	}

	@Override
	public void initData() {
		// Raises the keyboard on an empty number field; otherwise hides it so a filled-in page is
		// not covered.
		String tel = edt_register1_tel.getText().toString();
		boolean isEmpty = TextUtils.isEmpty(tel);
		if (isEmpty) {
			Util.showSoftKeyboard(activity, edt_register1_tel);
		} else {
			Util.hideSoftKeyboard(activity);
		}

	}

	@Override
	View initView() {
		// 注册界面的第一页的视图布局初始化
		view_next1 = View.inflate(SeekingBeautyApplication.getContext(),
				R.layout.pager_register1, null);
		RelativeLayout rl_title = (RelativeLayout) view_next1
				.findViewById(R.id.rl_title);
		StatusBarUtils.setViewMarginToStatusBarHeight(
				SeekingBeautyApplication.getContext(), rl_title);
		tv_title = (TextView) view_next1.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);

		tv_title.setText(getTileName());

		// 获取隐私协议条款视图
		tv_rule = (TextView) view_next1
				.findViewById(R.id.tv_pager_register1_rule);
		tv_rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏输入法
				Util.hideSoftKeyboard(activity);
				// 跳转到隐私协议条款界面
				Intent i = new Intent(activity, PrivacyPolicyActivity.class);
				activity.startActivity(i);

			}
		});

		// 返回键视图初始化
		iv_back = (ImageView) view_next1
				.findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);

		ll_register1_next = (LinearLayout) view_next1
				.findViewById(R.id.ll_pager_register1_next);
		edt_register1_tel = (EditText) view_next1
				.findViewById(R.id.edt_pager_register1_tel);
		tb_agree = (ToggleButton) view_next1
				.findViewById(R.id.tb_pager_register1_agree);
		ll_register1_agree = (LinearLayout) view_next1
				.findViewById(R.id.ll_pager_register1_agree);

		// INVISIBLE rather than GONE keeps the row's space, so the layout does not shift between
		// variants.
		if (isShowAgree()) {
			ll_register1_agree.setVisibility(View.VISIBLE);
		} else {
			ll_register1_agree.setVisibility(View.INVISIBLE);
		}

		ll_register1_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkNext1();
			}

		});

		// The presenter is created last and stays null until initView has run; checkNext1 and the
		// callbacks depend on it.
		presenter = new RegisterPresenter(this);
		return view_next1;
	}

	@Override
	ImageView getBackImageView() {
		return iv_back;
	}

	/**
	 * 第一步，验证完成电话号码是否能用
	 */
	private void checkNext1() {
		// When the agreement row is hidden the toggle is ignored; when it is shown, the toggle
		// must be checked.
		boolean isChecked = !isShowAgree() || tb_agree.isChecked();
		if (isChecked) {
			String tel = edt_register1_tel.getText().toString().trim();
			// activity.checkTel decides whether the trimmed number is acceptable; on false nothing
			// more happens here.
			boolean isTelCanUse = activity.checkTel(tel);
			if (isTelCanUse) {
				boolean isHasNetWork = NetUtil.isHasNetWork();
				if (!isHasNetWork) {
					showToast(ResourcesUtil.getString(R.string.no_net));
				} else {
					// 判断电话号码能否使用
					presenter.isTelCanUse(tel, getSendType());
				}
			}
		} else {
			showToast(ResourcesUtil.getString(R.string.agreement_no_accept));
		}
	}

	/**
	 * 判断电话号码是否修改过
	 * 
	 * @param tel
	 * @return
	 */
	public boolean isTelChanged(String tel) {
		// Returns true only when activity.user holds a non-empty stored number that differs from
		// tel, ignoring case. No user or no stored number counts as unchanged. Example: stored
		// "123" and tel "124" give true; stored "" gives false.
		boolean isTelChanged = false;
		if (activity.user != null) {
			String tel_old = activity.user.getTelephone();
			if (!"".equalsIgnoreCase(tel_old) && tel_old != null) {
				if (!tel_old.equalsIgnoreCase(tel)) {
					isTelChanged = true;
				}
			}
		}
		return isTelChanged;
	}

	/**
	 * 发送验证码时候的类型
	 */
	abstract int getSendType();

	abstract boolean isShowAgree();

	abstract String getTileName();

}
