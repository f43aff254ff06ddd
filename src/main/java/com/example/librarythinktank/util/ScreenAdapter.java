package com.example.librarythinktank.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;
import android.view.Window;

/**
 * 此类存放屏幕适配相关的工具类
 * @Title: ScreenAdapter.java 
 * @Package com.example.librarythinktank.util
 */
public class ScreenAdapter {
	/**
	 * 对M1全屏适配
	 * @param activity 要设置全屏的界面
	 */
	public static void adapterToLorleTixM1(Activity activity){
		//如果是M1就不要全屏
		if(!"LORLETIX_M1".equals(Build.MODEL)){
			//去掉标题栏
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			//去掉信息栏
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   

			       WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
