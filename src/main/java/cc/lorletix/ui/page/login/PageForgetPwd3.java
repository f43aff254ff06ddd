/*
 * Configures PageNext3 for the forgot-password reset step with its title, next label and type 2.
 * On the success callback it closes the wait dialog and passes the user to goToMainActivity, which
 * finishes the activity.
 */
package cc.lorletix.ui.page.login;

import android.support.v4.view.ViewPager;

import cc.lorletix.R;
import cc.lorletix.domain.User;
import cc.lorletix.ui.activity.StartActivity;

/**
 * 忘记密码：设置密码
 * 
 * 
 */
public class PageForgetPwd3 extends PageNext3 {

	public PageForgetPwd3(ViewPager vps, StartActivity activitys) {
		super(vps, activitys);
	}

	@Override
	String getTileName() {
		String title = activity.getResources().getString(
				R.string.forgetpwd1_title3);
		return title;
	}

	@Override
	String getNextName() {
		String title = activity.getResources().getString(
				R.string.forgetpwd1_title3_tips3);
		return title;
	}

	@Override
	public void registerSuccessCallBack(User user) {
		closeDialog();
		super.goToMainActivity(user);
	}

	@Override
	int getType() {
		return 2;
	}

}
