/*
 * Exposes three read-only values from android.os.Build: the device model, the numeric SDK level
 * and the release string the user sees.
 */
package com.example.librarythinktank.util;

import android.os.Build;

public class DeviceUtil {
	
	/**
	 * 获取设备型号
	 * 
	 * @return
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}
	
	/**
	 * 获取手机SDK版本号
	 * 
	 * @return
	 */
	public static int getDeviceSDK() {
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * 获取手机系统版本
	 * 
	 * @return
	 */
	public static String getDeviceRelease() {
		return Build.VERSION.RELEASE;
	}
	
}
