package cc.lorletix;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import cc.lorletix.domain.User;
import cc.lorletix.model.LoginModel;
import cc.lorletix.ui.activity.MainActivity;
import com.example.librarythinktank.util.MD5Util;

/**
 * The question app as a start leaves it: a login kept from an earlier start (logged in against the stub server as the
 * login page does, and stored), the main screen as Splash starts it, and the static caches a new start has empty.
 */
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

	/** The main screen, started with the plain intent Splash starts. */
	public static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
	}

	/**
	 * A new start has empty static caches, which here outlive a start (and a test): the xUtils replacement's GET cache
	 * (version.txt is kept 5 s) and FileProvider's folders (each test has its own cache folder).
	 */
	public static void emptyStaticCaches() throws ReflectiveOperationException {
		for (String[] cache : new String[][] { { "com.lidroid.xutils.http.HttpConnection", "getCache" },
				{ "android.support.v4.content.FileProvider", "sCache" } }) {
			Field field = Class.forName(cache[0]).getDeclaredField(cache[1]);
			field.setAccessible(true);
			((Map<?, ?>) field.get(null)).clear();
		}
	}
}
