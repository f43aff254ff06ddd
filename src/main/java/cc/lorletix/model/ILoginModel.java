/*
 * Declares the login requests. Each posts its arguments and returns the raw server reply as a
 * string, leaving parsing to the caller, and may throw on network or I/O failure.
 */
package cc.lorletix.model;

import com.lidroid.xutils.exception.HttpException;

import java.io.IOException;

public interface ILoginModel {
	// 发送获取验证码的请求并返回结果
	public String getVerifyCode(String tel, int type) throws HttpException,
			IOException;

	// 发送注册请求并返回结果
	public String getRegisterResult(String tel, String pwd, int type)
			throws HttpException, IOException;

	// 发送登录请求并返回结果
	public String getLoginResult(String tel, String password)
			throws HttpException, IOException;

	// 忘记密码 后 ，重置密码
	public String getResetPwd(String tel, String password)
			throws HttpException, IOException;
}
