package com.example.librarythinktank.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 获取资源的工具类
 */
public class ResourcesUtil {

	public static String getString(int resId) {
		return ContextUtil.getContext().getResources().getString(resId);
	}

	public static int getColor(int resId) {
		return ContextUtil.getContext().getResources().getColor(resId);
	}

	public static Drawable getDrawable(int resId) {
		return ContextUtil.getContext().getResources().getDrawable(resId);
	}

	/**
	 * 获取dimen的像素值
	 */
	public static int getDimensForPx(int resId) {
		return ContextUtil.getContext().getResources().getDimensionPixelSize(resId);
	}

	/**
	 * 把view从它的父控件中移除
	 */
	public static void removeSelfFromParent(View view) {
		if (view != null) {
			ViewParent parent = view.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
		}
	}
}
