/*
 * Models an account and keeps one copy of it in a private SharedPreferences file. putUser writes
 * the fields, with the password Base64-encoded and the current time as last login.
 * getUser(Context) reads them back with defaults, and logoutUser removes the identity keys. A
 * missing uid becomes the sentinel "-1", which isLogin treats as logged out, so these methods
 * cooperate through that value.
 */
package cc.lorletix.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.example.librarythinktank.util.StringUtil;

import java.util.Date;

public class User {
	public static int USER_EXPERT = 1;
	/**
	 * Every static method opens the preferences file by this name, so changing it would strand
	 * users already saved under the old one.
	 */
	private static String cache_fileName = Base64.encodeToString("user".getBytes(), Base64.DEFAULT);

	/*
	 * 账户uid
	 */
	private String uid;

	/*
	 * 昵称
	 */
	private String nickName;

	/*
	 * 电话号码
	 */
	private String telephone;

	/*
	 * 头像
	 */
	private String headerImg;

	/**
	 * 密码
	 */
	private String password;

	/*
	 * 性别
	 */
	private int sex;
	/*
	 * 是否专家
	 */
	private int expert;
	/*
	 * 最后登录时间
	 */
	private long lastLoginTime;

	/**
	 * Stays 0 unless set; getUser(Context) also forces it to 0 whenever no uid is cached.
	 */
	private int expertid;

	private String expertinfo;

	public User() {
	}

	@Override
	public String toString() {
		return "User [uid=" + uid + ", nickName=" + nickName + ", telephone=" + telephone + ", headerImg=" + headerImg + ", password=" + password + ", sex=" + sex + "]";
	}

	/**
	 * Leaves lastLoginTime and expertid at 0 and expertinfo at null.
	 */
	public User(String userId, String nickName, String telephone, String headerImg, String password, int sex, int expert) {
		this.uid = userId;
		this.nickName = nickName;
		this.telephone = telephone;
		this.headerImg = headerImg;
		this.password = password;
		this.sex = sex;
		this.expert = expert;
	}

	public User(String userId, String nickName, String telephone, String headerImg, String password, int sex, int expert, long lastTime) {
		super();
		this.uid = userId;
		this.nickName = nickName;
		this.telephone = telephone;
		this.headerImg = headerImg;
		this.password = password;
		this.sex = sex;
		this.expert = expert;
		this.lastLoginTime = lastTime;
	}

	public User(String userId, String nickName, String telephone, String headerImg, String password, int sex, int expert, int expertID, long lastTime) {
		super();
		this.uid = userId;
		this.nickName = nickName;
		this.telephone = telephone;
		this.headerImg = headerImg;
		this.password = password;
		this.sex = sex;
		this.expert = expert;
		this.lastLoginTime = lastTime;
		this.expertid = expertID;
	}

	/**
	 * The only constructor that sets every cached field; getUser(Context) builds its result with
	 * it.
	 */
	public User(String userId, String nickName, String telephone, String headerImg, String password, int sex, int expert, int expertID, long lastTime, String content) {
		super();
		this.uid = userId;
		this.nickName = nickName;
		this.telephone = telephone;
		this.headerImg = headerImg;
		this.password = password;
		this.sex = sex;
		this.expert = expert;
		this.lastLoginTime = lastTime;
		this.expertid = expertID;
		this.expertinfo = content;
	}

	public String getExpertinfo() {
		return expertinfo;
	}

	public void setExpertinfo(String expertinfo) {
		this.expertinfo = expertinfo;
	}

	public int getExpertid() {
		return expertid;
	}

	public void setExpertid(int expertid) {
		this.expertid = expertid;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String userId) {
		this.uid = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getHeaderImg() {
		return headerImg;
	}

	public void setHeaderImg(String headerImg) {
		this.headerImg = headerImg;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getExpert() {
		return expert;
	}

	public void setExpert(int expert) {
		this.expert = expert;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 保存用户信息操作
	 */
	public static void putUser(Context mContext, User user) {
		SharedPreferences sp = mContext.getSharedPreferences(cache_fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("uid", user.getUid());
		edit.putString("nickName", user.getNickName());
		edit.putString("telephone", user.getTelephone());
		edit.putString("headerImg", user.getHeaderImg());
		// The password must be non-null, as getBytes is called on it; getUser(Context) reverses
		// this with Base64.decode and new String, both using the platform default charset.
		edit.putString("password", Base64.encodeToString(user.getPassword().getBytes(), Base64.DEFAULT));
		edit.putInt("sex", user.getSex());
		edit.putInt("expert", user.getExpert());
		edit.putInt("expertid", user.getExpertid());
		edit.putString("content", user.getExpertinfo());
		// Stamps the save time, so any lastLoginTime the caller set on user is not what gets
		// cached.
		edit.putLong("lastLoginTime", new Date().getTime());
		edit.commit();
	}

	/*
	 * 用本地缓存的用户信息覆盖传入的 user，user 为空时直接返回缓存的用户
	 */
	public static User getUser(Context mContext, User user) {
		User cacheUser = getUser(mContext);
		if (user != null) {
			// Overwrites every field of the caller's object, uid included, with the cached values.
			// When nothing is cached, the object ends up with uid "-1".
			user.setUid(cacheUser.getUid());
			user.setExpert(cacheUser.getExpert());
			user.setHeaderImg(cacheUser.getHeaderImg());
			user.setLastLoginTime(cacheUser.getLastLoginTime());
			user.setNickName(cacheUser.getNickName());
			user.setPassword(cacheUser.getPassword());
			user.setSex(cacheUser.getSex());
			user.setTelephone(cacheUser.getTelephone());
			user.setExpert(cacheUser.expert);
			user.setExpertid(cacheUser.getExpertid());
			user.setExpertinfo(cacheUser.getExpertinfo());
			user.setLastLoginTime(cacheUser.getLastLoginTime());
		} else {
			// With a null argument the freshly read cached User is returned, so this method never
			// returns null.
			user = cacheUser;
		}
		return user;
	}

	/**
	 * 从本地获取用户信息
	 */
	public static User getUser(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(cache_fileName, Context.MODE_PRIVATE);
		// A null uid means nothing is saved; after logoutUser removes the key, this default is
		// what gets read.
		String uid = sp.getString("uid", null);
		String nickName = sp.getString("nickName", null);
		String telephone = sp.getString("telephone", null);
		String headerImg = sp.getString("headerImg", null);
		long lastLoginTime = sp.getLong("lastLoginTime", 0);
		String passwordStr = sp.getString("password", null);
		String password = null;
		// password stays null unless StringUtil.isEmpty reports the stored text as non-empty; only
		// then is it Base64-decoded.
		if (!StringUtil.isEmpty(passwordStr)) {
			byte[] passwordDecode = Base64.decode(passwordStr, Base64.DEFAULT);
			password = new String(passwordDecode);
		}

		// sex defaults to 2, the same value logoutUser writes; expert, expertid and lastLoginTime
		// default to 0.
		int sex = sp.getInt("sex", 2);
		int expert = sp.getInt("expert", 0);
		int expertid = sp.getInt("expertid", 0);
		String content = sp.getString("content", null);
		if (uid != null) {
			return new User(uid, nickName, telephone, headerImg, password, sex, expert, expertid, lastLoginTime, content);
		}
		// Without a uid the sentinel "-1" is used and expertid is set to 0. Other cached fields
		// still come through, for example expert and content, which logoutUser leaves in place.
		return new User("-1", nickName, telephone, headerImg, password, sex, expert, 0, lastLoginTime, content);
	}

	/**
	 * 将当前用户注销并清除sp
	 */
	public static void logoutUser(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(cache_fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Putting null removes the key, so a later getUser(Context) returns uid "-1"; expert,
		// expertid and content are not touched.
		edit.putString("uid", null);
		edit.putString("nickName", null);
		edit.putString("telephone", null);
		edit.putString("headerImg", null);
		edit.putString("password", null);
		edit.putLong("lastLoginTime", 0);
		edit.putInt("sex", 2);
		edit.commit();
	}

	/**
	 * 验证用户是否登录
	 */
	public static boolean isLogin(User user) {
		// Only null and the "-1" sentinel count as logged out; any other uid, even a null one,
		// makes this return true.
		if (user == null) {
			return false;
		} else if ("-1".equals(user.getUid())) {
			return false;
		}
		return true;
	}
}
