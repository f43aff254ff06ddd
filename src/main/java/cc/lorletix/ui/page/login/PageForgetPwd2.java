/*
 * Configures PageNext2 for the forgot-password code step by supplying the forgetpwd1_title2 title
 * and send type 2.
 */
package cc.lorletix.ui.page.login;

import android.support.v4.view.ViewPager;

import cc.lorletix.R;
import cc.lorletix.ui.activity.StartActivity;

/**
 * 忘记密码：验证码校验
 * 
 * 
 */
public class PageForgetPwd2 extends PageNext2 {

	public PageForgetPwd2(ViewPager vps, StartActivity activitys) {
		super(vps, activitys);
	}

	@Override
	String getTileName() {
		String title = activity.getResources().getString(
				R.string.forgetpwd1_title2);
		return title;
	}

	@Override
	int getSendType() {
		return 2;
	}

}
