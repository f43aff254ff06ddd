package cc.lorletix.ui.view.interfaces;

import cc.lorletix.domain.User;

/**
 * 登录界面
 */
public interface ILoginView extends IBaseView {

	// 登录成功的回调
	public void LoginSuccessCallBack(User user);
}
