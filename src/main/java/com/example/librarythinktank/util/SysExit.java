package com.example.librarythinktank.util;

import android.app.Activity;

import com.example.librarythinktank.R;

/**
 * 退出程序
 */
public class SysExit {

	/**
	 * 两次返回键的最大间隔
	 */
	private static final long EXIT_INTERVAL = 2000;

	private static long lastClickTime = 0;

	/**
	 * 双击返回键退出：第一次提示，2秒内再按一次退出
	 */
	public static void doubleClickToExit(Activity activity) {
		long now = System.currentTimeMillis();
		if (now - lastClickTime > EXIT_INTERVAL) {
			lastClickTime = now;
			ToastUtils.showToast(ResourcesUtil.getString(R.string.exit_tips));
		} else {
			lastClickTime = 0;
			activity.finish();
		}
	}
}
