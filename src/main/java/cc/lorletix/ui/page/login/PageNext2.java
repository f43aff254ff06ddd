/*
 * Runs the verification-code step. initView wires one MyClick listener to the next button and to
 * the resend area, and initData starts a TimeCount countdown on entry unless one is already
 * running. While the countdown ticks, the resend area is unclickable. Once it finishes,
 * sendVerifyCodeAgain may ask RegisterPresenter for a new code, and the reply in
 * sendVerifyCodeSuccessCallBack replaces activity.verifyCodeBean and restarts the countdown.
 * checkNext2 compares the typed code with the cached bean locally and advances the pager on a
 * match; subclasses give the title and the send type.
 */
package cc.lorletix.ui.page.login;

import android.os.CountDownTimer;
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
import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.ui.activity.StartActivity;
import cc.lorletix.ui.presenter.RegisterPresenter;
import cc.lorletix.ui.view.interfaces.IRegisterView;
import cc.lorletix.util.StatusBarUtils;
import cc.lorletix.util.Util;

import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.NetUtil;
import com.example.librarythinktank.util.ResourcesUtil;

import java.util.Date;

/**
 * <br>
 * 功能简述: <b>验证码验证页面</b> <br>
 */
public abstract class PageNext2 extends BasePage implements IRegisterView {
	protected View view_next2;// 本页的视图
	protected EditText edt_register2_yzm;// 验证码文本视图
	protected ImageView iv_register2_back;// 返回键视图
	/**
	 * Replaced on each setTimeCount call; only the latest countdown is referenced.
	 */
	protected TimeCount timeCount;// 计时类
	protected TextView tv_ShowTime;// 计时时间显示控件
	private RegisterPresenter presenter;// 注册界面控制器
	protected LinearLayout ll_register2_next;// 下一步按钮视图
	protected LinearLayout ll_register2_yzm_wrap;// 验证码按钮包裹视图
	protected MyClick lisenter;

	// 记录验证码是否正在计时
	private boolean isTimeCounting = false;

	/**
	 * 带两个参数的构造方法
	 * 
	 * @param vps
	 * @param activitys
	 */
	public PageNext2(ViewPager vps, StartActivity activitys) {
		super(vps, activitys);
	}

	@Override
	public void checkTelNumberCanUseSuccessCallBack(String tel, int type) {
	}

	@Override
	public void sendVerifyCodeSuccessCallBack(VerifyCodeBean bean) {
		// A fresh bean replaces the cached one and restarts the countdown. A null bean is only
		// logged, and the old bean stays cached.
		if (bean != null) {
			activity.verifyCodeBean = bean;
			// 缓存 请求是否过期的时间
			activity.verifyCodeBean.setLastRequestTime(new Date().getTime());
			showToast(ResourcesUtil.getString(R.string.verifycode_sended));
			closeDialog();// 关闭 进度条
			setTimeCount();
		} else {
			LogUtil.e("返回的验证码是：null");
			closeDialog();// 关闭 进度条
		}
	}

	@Override
	public void registerSuccessCallBack(User user) {
	}

	@Override
	View initView() {
		// 注册界面的第二页的视图布局初始化
		view_next2 = View.inflate(SeekingBeautyApplication.getContext(),
				R.layout.pager_register2, null);
		RelativeLayout rl_title = (RelativeLayout) view_next2
				.findViewById(R.id.rl_title);
		StatusBarUtils.setViewMarginToStatusBarHeight(
				SeekingBeautyApplication.getContext(), rl_title);
		// 获取下一步按钮视图
		ll_register2_next = (LinearLayout) view_next2
				.findViewById(R.id.ll_pager_register2_next);
		// 获取标题视图
		tv_title = (TextView) view_next2.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);

		tv_title.setText(getTileName());

		// 返回键视图初始化
		iv_register2_back = (ImageView) view_next2.findViewById(R.id.iv_back);
		iv_register2_back.setVisibility(View.VISIBLE);
		// 获取验证码文本框
		edt_register2_yzm = (EditText) view_next2
				.findViewById(R.id.edt_pager_register2_yzm);

		ll_register2_yzm_wrap = (LinearLayout) view_next2
				.findViewById(R.id.ll_pager_register2_yzm_wrap);
		lisenter = new MyClick();
		ll_register2_next.setOnClickListener(lisenter);
		ll_register2_yzm_wrap.setOnClickListener(lisenter);
		// 获取计时显示视图
		tv_ShowTime = (TextView) view_next2
				.findViewById(R.id.tv_pager_register3_showtime);
		presenter = new RegisterPresenter(this);
		return view_next2;
	}

	@Override
	public void initData() {
		String yzm = edt_register2_yzm.getText().toString();
		boolean isEmpty = TextUtils.isEmpty(yzm);
		if (isEmpty) {
			Util.showSoftKeyboard(activity, edt_register2_yzm);
		} else {
			Util.hideSoftKeyboard(activity);
		}
		// A timer starts only on the first entry or after the countdown has finished, so returning
		// to the page does not restart a running one.
		if (!isTimeCounting) {
			setTimeCount();
		}
	}

	/**
	 * 下一页的按钮点击事件
	 */
	private void checkNext2() {
		String yzm = edt_register2_yzm.getText().toString().trim();
		// Whitespace-only input trims to empty and is rejected here.
		if ("".equals(yzm) || yzm == null) {
			showToast(ResourcesUtil.getString(R.string.verifycode_input_empty));
		} else {
			String yanzhengma = null;
			if (activity.verifyCodeBean != null) {
				yanzhengma = activity.verifyCodeBean.getVerifyCode();
			}
			// A missing or empty cached code, or the activity asking for a new request, is
			// reported as expired before any comparison is made.
			if ("".equals(yanzhengma) || yanzhengma == null
					|| activity.isNeedRequestAgain() == true) {
				showToast(ResourcesUtil
						.getString(R.string.verifycode_out_time));
			} else if (yzm.equals(yanzhengma)) {
				// The comparison is exact and case-sensitive against the cached code; no server
				// check happens on this path.
				activity.setViewPagerNextItem();
			} else {

				// On a mismatch the network state only picks the message: offline shows the
				// no-network toast, while online shows the wrong-code toast and clears the field.
				boolean isHasNetWork = NetUtil.isHasNetWork();
				if (!isHasNetWork) {
					showToast(ResourcesUtil.getString(R.string.no_net));
				} else {
					showToast(ResourcesUtil
							.getString(R.string.verifycode_check_wrong));
					edt_register2_yzm.setText("");
				}

			}
		}

	}

	@Override
	ImageView getBackImageView() {
		return iv_register2_back;
	}

	/**
	 * 点击计时时间控件，重新发送验证码的点击方法
	 */
	private void sendVerifyCodeAgain() {
		// Clickability acts as the countdown's lock: onTick sets it false and onFinish sets it
		// true, so a resend is only possible after the timer ends.
		boolean flag = ll_register2_yzm_wrap.isClickable();
		if (flag) {
			// The number comes from activity.user, not from any field on this page.
			String tel = activity.user.getTelephone();
			boolean isHasNetWork = NetUtil.isHasNetWork();
			if (!isHasNetWork) {
				showToast(ResourcesUtil.getString(R.string.no_net));
			} else {
				openDialog(ResourcesUtil
						.getString(R.string.verifycode_requesting));
				// The reply comes back through sendVerifyCodeSuccessCallBack, which closes the
				// dialog opened above.
				presenter.sendVerifyCode(tel, getSendType());
			}

		}
	}

	abstract String getTileName();

	/**
	 * 获取发送验证码的类型
	 * 
	 * @return
	 */
	abstract int getSendType();

	/**
	 * 剩余时间计时器
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// On finish the hint drops its seconds suffix, takes the selectable color, and the
			// resend area becomes clickable again.
			tv_ShowTime.setText(R.string.pager_register2_tips2);
			ll_register2_yzm_wrap.setClickable(true);
			tv_ShowTime.setTextColor(SeekingBeautyApplication.getContext()
					.getResources()
					.getColor(R.color.pager_register2_yzm_text_sel));
			isTimeCounting = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			ll_register2_yzm_wrap.setClickable(false);
			String txt = SeekingBeautyApplication.getContext().getResources()
					.getString(R.string.pager_register2_tips2);
			// Shows whole seconds remaining, truncated: 59500 ms shows 59, and a tick under 1000
			// ms shows 0.
			tv_ShowTime.setText(txt + "(" + millisUntilFinished / 1000 + "秒)");
			tv_ShowTime.setTextColor(SeekingBeautyApplication.getContext()
					.getResources()
					.getColor(R.color.pager_register2_yzm_text_def));
		}
	}

	/**
	 * 设置时间计时时间
	 */
	private void setTimeCount() {
		isTimeCounting = true;
		// Defaults to 60 seconds when no bean is cached; otherwise the bean's interval time in
		// seconds is used. For example, 90 gives a 90000 ms timer ticking every 1000 ms.
		int intervalTime = 60;
		if (activity.verifyCodeBean != null) {
			intervalTime = activity.verifyCodeBean.getIntervalTime();
		}
		timeCount = new TimeCount(intervalTime * 1000, 1000);// 构造CountDownTimer对象
		timeCount.start();
	}

	private class MyClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One listener serves both views and dispatches on the clicked view's ID; other IDs
			// are ignored.
			switch (v.getId()) {
			case R.id.ll_pager_register2_yzm_wrap:
				sendVerifyCodeAgain();
				break;
			case R.id.ll_pager_register2_next:
				checkNext2();
				break;
			}
		}
	}
}
