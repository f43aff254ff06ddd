package cc.lorletix.ui.view.interfaces;

import cc.lorletix.dao.VerifyCodeBean;
import cc.lorletix.domain.User;

/**
 * 注册、找回密码界面
 */
public interface IRegisterView extends IBaseView {

	// 手机号可用的回调
	public void checkTelNumberCanUseSuccessCallBack(String tel, int type);

	// 验证码已发送的回调
	public void sendVerifyCodeSuccessCallBack(VerifyCodeBean bean);

	// 注册(或重置密码)成功的回调
	public void registerSuccessCallBack(User user);
}
