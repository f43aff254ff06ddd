/*
 * Stores the latest update-check result and a first-login flag in two private SharedPreferences
 * files. setUpdateInfoToXml writes every UpdateBean field plus a timestamp. getUpdateInfoFromXml
 * rebuilds a bean from the same keys and treats the timestamp as the sign that a save has
 * happened. The first-login pair reads and writes one boolean in its own file.
 */
package cc.lorletix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cc.lorletix.domain.UpdateBean;

import com.example.librarythinktank.util.ContextUtil;

import java.util.Date;

/**
 * 保存简单数据
 */
public class SaveDataToXml {


	/**
	 * Preference file name shared by the update save and the update read; both must use it and the
	 * same keys for a round trip to work.
	 */
	private static String SAVE_UPDATE_NAME="update_info";
	private static String KEY_IS_FORCE_UPDATE="isForceUpdate";
	private static String KEY_IS_HAS_NEW_VERSION="isHasNewVersion";
	private static String KEY_IS_DEV_ALLOW_UPDATEe="isDevAllowUpdate";
	private static String KEY_DATE="updateDate";
	private static String KEY_VERSION="appVersion";
	private static String KEY_DOWN_URL="downUrl";
	private static String KEY_UPDATE_COMMENT="updateComment";
	
	/**
	 * 保存升级信息
	 * @param updateBean
	 */
	public static void setUpdateInfoToXml(UpdateBean updateBean){
		
		// A null bean writes nothing and leaves any earlier save in place.
		if(updateBean!=null){
			
			SharedPreferences sharePreferences=ContextUtil.getContext().getSharedPreferences(SAVE_UPDATE_NAME, Context.MODE_PRIVATE);
			Editor editor=sharePreferences.edit();
			editor.putBoolean(KEY_IS_FORCE_UPDATE, updateBean.isForceUpdate());
			editor.putBoolean(KEY_IS_HAS_NEW_VERSION, updateBean.isHasNewVersion());
			editor.putBoolean(KEY_IS_DEV_ALLOW_UPDATEe, updateBean.isDevAllowUpdate());
			editor.putString(KEY_DOWN_URL, updateBean.getFulldownUrl());
			editor.putString(KEY_UPDATE_COMMENT, updateBean.getUpdateComment());
			editor.putString(KEY_VERSION, updateBean.getAppVersion());
			// Save time in milliseconds since the epoch. getUpdateInfoFromXml only checks that it
			// is there.
			editor.putLong(KEY_DATE, new Date().getTime());
			// commit writes synchronously on the calling thread, so the values are stored before
			// this method returns.
			editor.commit();
		}
		
	}
	
	/**
	 * 获取保存的升级信息
	 */
	public static UpdateBean getUpdateInfoFromXml(){
		
		// When nothing was saved (no update check has come back yet) this is null; a key missing
		// from a save reads as: force update true, dev allow true, new version false, strings null.
		UpdateBean updateBean=new UpdateBean();
		SharedPreferences sharePreferences=ContextUtil.getContext().getSharedPreferences(SAVE_UPDATE_NAME, Context.MODE_PRIVATE);
		if (!sharePreferences.contains(KEY_DATE)) {
			return null;
		}
		boolean isForceUpdate=sharePreferences.getBoolean(KEY_IS_FORCE_UPDATE, true);
		boolean isDevAllowUpdate=sharePreferences.getBoolean(KEY_IS_DEV_ALLOW_UPDATEe, true);
		boolean isHasNewVersion=sharePreferences.getBoolean(KEY_IS_HAS_NEW_VERSION, false);
		String fulldownUrl=sharePreferences.getString(KEY_DOWN_URL,null);
		String updateComment=sharePreferences.getString(KEY_UPDATE_COMMENT, null);
		String appVersion=sharePreferences.getString(KEY_VERSION, null);
		
		updateBean.setForceUpdate(isForceUpdate);
		updateBean.setDevAllowUpdate(isDevAllowUpdate);
		updateBean.setHasNewVersion(isHasNewVersion);
		updateBean.setFulldownUrl(fulldownUrl);
		updateBean.setUpdateComment(updateComment);
		updateBean.setAppVersion(appVersion);
		
		return updateBean;
	}

	
	/**
	 * Kept in its own preference file, apart from the update info.
	 */
	public static void setFirstLogin(boolean isFirst){
		SharedPreferences sharePreferences=ContextUtil.getContext().getSharedPreferences("FirstLoginInfo", Context.MODE_PRIVATE);
		Editor editor=sharePreferences.edit();
		editor.putBoolean("isFirstLogin", isFirst);
		editor.commit();
	}
	
	public static boolean getFirstLogin(){
		SharedPreferences sharePreferences=ContextUtil.getContext().getSharedPreferences("FirstLoginInfo", Context.MODE_PRIVATE);
		// Reads true until setFirstLogin has stored a value, so a fresh install counts as a first
		// login.
		boolean isFrist=sharePreferences.getBoolean("isFirstLogin",true);
		return isFrist;
	}
	
}
