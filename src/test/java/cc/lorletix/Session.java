package cc.lorletix;

import org.robolectric.RuntimeEnvironment;

import cc.lorletix.domain.User;
import cc.lorletix.model.LoginModel;
import com.example.librarythinktank.util.MD5Util;

/** A login kept from an earlier start: logs in against the stub server as the login page does, and stores the user. */
public final class Session {

	private Session() {
	}

	/** Returns the stored user, or null when the server refuses the login (with its info on stderr). */
	public static User logIn(String tel, String password) throws Exception {
		LoginModel model = new LoginModel();
		String pwd = MD5Util.MD5(password);
		String json = model.getLoginResult(tel, pwd);
		if (!model.getJsonResult(json)) {
			System.err.println("login refused: " + model.getJsonInfo(json));
			return null;
		}
		User user = model.getUserBean(model.getJsonDatas(json));
		user.setPassword(pwd);
		user.setTelephone(tel);
		User.putUser(RuntimeEnvironment.getApplication(), user);
		return user;
	}
}
