/*
 * Implements the login requests by adding fields to the inherited param and posting synchronously
 * to the matching URL, returning the raw reply. Separate helpers then turn a reply into a User or
 * a VerifyCodeBean with the inherited Gson. Since param belongs to the instance, the fields of
 * every request made on one LoginModel stay in that set. Callers wait on each post until the reply
 * arrives.
 */
package cc.lorletix.model;

import cc.lorletix.dao.VerifyCodeBean;
import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyUrl;

import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.MyHttpUtil;
import com.lidroid.xutils.exception.HttpException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends BaseModel implements ILoginModel {

	// 发送获取验证码请求并返回结果
	public String getVerifyCode(String tel, int type) throws HttpException,
			IOException {
		param.addBodyParameter("tel", tel);
		param.addBodyParameter("type", type + "");
		String result = MyHttpUtil.doPostSync(SeekingBeautyUrl.URL_VERIFY_CODE,
				param);
		return result;
	}

	// 发送注册请求并返回结果
	public String getRegisterResult(String tel, String pwd, int type)
			throws HttpException, IOException {
		param.addBodyParameter("tel", tel);
		param.addBodyParameter("password", pwd);
		param.addBodyParameter("type", String.valueOf(type));
		String result = MyHttpUtil
				.doPostSync(SeekingBeautyUrl.URL_REGISTER, param);
		return result;
	}

	// 发送登录请求并返回结果
	public String getLoginResult(String tel, String password)
			throws HttpException, IOException {
		param.addBodyParameter("tel", tel);
		param.addBodyParameter("password", password);
		String result = MyHttpUtil
				.doPostSync(SeekingBeautyUrl.URL_LOGIN, param);
		return result;
	}

	// 忘记密码 后 ，重置密码
	public String getResetPwd(String tel, String password)
			throws HttpException, IOException {
		param.addBodyParameter("tel", tel);
		param.addBodyParameter("password", password);
		String result = MyHttpUtil.doPostSync(SeekingBeautyUrl.URL_RESET_PASSWORD,
				param);
		return result;
	}

	// 发送注册请求并返回结果
	public String getRegisterResult(String tel, String password)
			throws HttpException, IOException {
		// Overload outside ILoginModel that registers with type -1.
		return getRegisterResult(tel, password, -1);
	}

	// 将 json 字符串转换为 User 对象
	public User getUserBean(String json) {
		User user = null;
		// The equals call on the literal comes first, so a null json still returns null without an
		// exception.
		if ("".equals(json) || json == null) {
			return null;
		} else {
			try {
				JSONObject js = new JSONObject(json);
				// The reply's user field is read as JSON text and then mapped onto User; a missing
				// field or bad JSON leaves user null.
				json = js.getString("user");
				// user 字符串成为 User 对象
				user = gson.fromJson(json, User.class);
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.e("json 转对象 异常" + e.getMessage());
			}
			return user;
		}
	}
	
	public VerifyCodeBean getVerifyCodeBeanByJson(String json) {
		if (json == null) {
			return null;
		}
		// Maps the whole reply onto VerifyCodeBean. An empty string gives null from Gson, and
		// malformed text throws Gson's syntax exception to the caller.
		return gson.fromJson(json, VerifyCodeBean.class);
	}

}
