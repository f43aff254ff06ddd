/*
 * Shows short messages through Android's Toast. showToast, showInCenterDuringShort, and the
 * text-only showInCenter and showAlignBottom all reuse one static toast built by initToast, so
 * repeated calls update that one toast. The showRepeat methods and showMessageByToast make a new
 * toast per call, and the view-anchored overloads hand off to ToastPopupWindown.
 */
package com.example.librarythinktank.util;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.librarythinktank.R;
import com.example.librarythinktank.ui.view.ToastPopupWindown;

/**
 * 显示Toast提示
 *
 */
public class ToastUtils {
	
	/**
	 * 复用的toast实例
	 */
	private static Toast toast;

	/**
	 * 
	 * 初始化toast
	 */
	private static void initToast(String text) {
		// The toast and its background are set up only once; later calls keep that instance and
		// only change its text.
		if(toast==null){
			toast = Toast.makeText(ContextUtil.getContext(),text,Toast.LENGTH_SHORT);
			
			View view = toast.getView();
			// A text toast has no view from Android 11 (target SDK 30) on
			if (view != null) {
			//修改toast背景
            view.setBackgroundResource(R.drawable.toast_view_yuanjiao);
            if (view instanceof ViewGroup) {
                ViewGroup toast_view = (ViewGroup) view;
                View child = toast_view.getChildAt(0);
                //子view背景设为透明
                child.setBackgroundColor(Color.TRANSPARENT);
            }
			}
		}
		// Needed because makeText's text applies only when the toast is first created.
		toast.setText(text);
	}
	
	public static void showToast(String text) {
		initToast(text);
		// Gravity is never reset on the shared toast, so after showInCenter or showAlignBottom
		// this shows at that last position.
		toast.show();
	}
	
	/**
	 * 显示toast
	 * 居中显示的toast
	 */
	public static void showInCenter(String text) {
		initToast(text);

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	
	/**
	 * 居中显示的toast，显示时长为LENGTH_SHORT
	 */
	public static void showInCenterDuringShort(String text) {
		initToast(text);

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	
	/**
	 * 显示toast，默认LENGTH_SHORT
	 * 底部显示的toast
	 */
	public static void showAlignBottom(String text) {
		initToast(text);

		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}
	
	public static void showRepeatInCenter(String content){
		// A fresh toast per call, so repeated messages queue rather than replace each other.
		Toast toast=Toast.makeText(ContextUtil.getContext(), content, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static void showRepeatAlignBottom(String content){
		Toast toast=Toast.makeText(ContextUtil.getContext(), content, Toast.LENGTH_SHORT);
		// No gravity is set, so this uses the default toast position.
		toast.show();
	}

	/**
	 * 居中显示的toast,需要指定view
	 * @param content  显示的内容
	 * @param view 显示在哪个view
	 */
	public static void showInCenter(String content,View view){
		ToastPopupWindown.showToas(ContextUtil.getContext(),view,content);
	}


	/**
	 * 底部显示的toast,需要指定view
	 * @param content  显示的内容
	 * @param view 显示在哪个view
	 */
	public static void showAlignBottom(String content,View view){
		ToastPopupWindown.showToasBottom(ContextUtil.getContext(),view,content);
	}

	/**
	 * 消息提示toast，居中显示
	 * @param showString 显示的内容
	 */
	public static void showMessageByToast(String showString){
		Toast toast = Toast.makeText(ContextUtil.getContext(), showString, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
