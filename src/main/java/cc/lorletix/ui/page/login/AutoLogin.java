/*
 * Treats the stored user record as the login state, where a uid of "-1" means nobody is logged in.
 * getLoginInfo returns null for that placeholder or when the last login is more than seven days
 * old; setLoginInfo stores either the given user or a fresh placeholder.
 */
package cc.lorletix.ui.page.login;

import android.app.Activity;
import android.content.Context;

import cc.lorletix.domain.User;
import cc.lorletix.receiver.UserReceiver;

import com.example.librarythinktank.util.LogUtil;

import java.util.Date;

public class AutoLogin {

	private Context mContext;

	public AutoLogin(Context context) {
		mContext = context;
	}

	/**
	 * 上次登录的时间大于七天了吗
	 * 
	 * @param time
	 * @return
	 */
	private boolean isExpire(Long time) {
		long now_time = (new Date()).getTime();
		long distance = now_time - time;
		// 7 × 24 × 3600 × 1000 = 604,800,000 ms; the comparison is strict, so exactly seven days
		// still counts as valid.
		long expire = 7 * 24 * 3600 * 1000l;// 7天
		if (distance > expire) {
			return true;
		}
		return false;
	}

	/**
	 * 获得上次是否登录了
	 * 
	 * @return 如果从来没有登录就会返回null,如果用户退出了就会返回null,如果长时间没有自动登录也会返回null
	 */
	public User getLoginInfo() {
		User user = User.getUser(mContext);
		String uid = user.getUid();
		LogUtil.eY("uid:" + uid);
		if ("-1".equalsIgnoreCase(uid)) {
			// 用户还没有登录过
			user = null;
		} else {
			long lastTime = user.getLastLoginTime();
			if (isExpire(lastTime)) {
				// 如果上次登录的时间大于七天了
				user = null;
			}
		}
		return user;
	}

	/**
	 * 1.保存用户信息，退出，登录都会调用 2.登录的时候登录后需要调用一次，退出前需要再调用一次
	 * 
	 * @param user
	 *            ，如果传入的是null，就代表从来没有登录，或者已经退出了
	 * @param activity
	 */
	public void setLoginInfo(User user, Activity activity) {
		if (null == user) {
			// 退出登录或者从来没有登录
			user = new User("-1", "", "", "",
					"", 2, 0, 0l);
		} else {
			// Only a real user triggers the broadcast; logging out just overwrites the record with
			// the placeholder.
			UserReceiver.sendBroadcastForUserReceiver(activity);
		}
		User.putUser(mContext, user);
	}
}
