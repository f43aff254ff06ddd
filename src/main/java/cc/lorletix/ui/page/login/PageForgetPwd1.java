/*
 * Configures PageNext1 for the forgot-password phone step with its own title, isShowAgree
 * returning false and send type 2.
 */
package cc.lorletix.ui.page.login;

import android.support.v4.view.ViewPager;

import cc.lorletix.R;
import cc.lorletix.ui.activity.StartActivity;

/**
 * 忘记密码：填写手机号
 * 
 * 
 */
public class PageForgetPwd1 extends PageNext1 {

	public PageForgetPwd1(ViewPager vps,StartActivity activitys) {
		super(vps,activitys);
	}

	@Override
	String getTileName() {
		String title = activity.getResources().getString(
				R.string.forgetpwd1_title1);
		return title;
	}

	@Override
	boolean isShowAgree() {
		return false;
	}

	@Override
	int getSendType() {
		return 2;
	}

}
