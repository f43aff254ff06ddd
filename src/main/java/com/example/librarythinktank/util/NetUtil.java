package com.example.librarythinktank.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络相关工具类
 */
public class NetUtil {

	/**
	 * 是否有可用的网络
	 */
	public static boolean isHasNetWork() {
		ConnectivityManager manager = (ConnectivityManager) ContextUtil.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/**
	 * 网络是否已连接
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) ContextUtil.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 获取本机wifi的mac地址（去掉冒号，如0a1b2c3d4e5f）
	 */
	public static String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) ContextUtil.getContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress().replace(":", "").toLowerCase();
	}
}
