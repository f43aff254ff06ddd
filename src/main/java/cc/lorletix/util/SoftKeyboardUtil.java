/*
 * Detects the soft keyboard opening or closing in one activity's window by comparing the decor
 * view height with its visible frame on each global layout; it also shows or hides the keyboard on
 * request. The observed activity and listener are kept in static fields. Only the latest
 * observeSoftKeyboard call can be undone by removeLayoutListener, and hideSoftKeyboard uses that
 * activity instead of its argument.
 */
package cc.lorletix.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 监听Activity软键盘的弹出或隐藏
 * 
 */
public class SoftKeyboardUtil {
	
	static OnGlobalLayoutListener myLayoutListener;
	static Activity mActivity;
	/**
	 * Height difference seen while the keyboard is hidden, such as the status bar; it starts from
	 * getStatusBarHeight and is replaced on each hidden layout.
	 */
	static int noKeyboardHeight = 0;
	
	/**
	 * 设置软键盘关闭和开启监听
	 */
	public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
		mActivity = activity;
		final View decorView = activity.getWindow().getDecorView();
		noKeyboardHeight = getStatusBarHeight(mActivity);
		myLayoutListener = new OnGlobalLayoutListener() {
			// Starts at -1 so the first layout always reports; later layouts report only when the
			// difference changes.
			int previousKeyboardHeight = -1;
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				int displayHeight = rect.bottom - rect.top;
				int height = decorView.getHeight();
				int keyboardHeight = height - displayHeight;
				if (previousKeyboardHeight != keyboardHeight) {
					// A visible frame taller than 80% of the view counts as no keyboard. For
					// example, with a view of 1920 and a frame of 1845, the difference is 75: the
					// keyboard is hidden, 75 becomes the baseline and the listener gets 0. With a
					// frame of 1100, the difference is 820: the keyboard is showing and the
					// listener gets 820 - 75 = 745.
					boolean hide = (double) displayHeight / height > 0.8;
					if (hide) {
						noKeyboardHeight = keyboardHeight;
					}
					//键盘高度相对原弹出键盘下的三个按键栏参数
					int h = keyboardHeight - noKeyboardHeight;
					
					listener.onSoftKeyBoardChange(h, !hide);
				}
				previousKeyboardHeight = keyboardHeight;
			}
		};

		decorView.getViewTreeObserver().addOnGlobalLayoutListener(myLayoutListener);
	}
	
	@SuppressLint("NewApi")
	public static void removeLayoutListener(){
		// Does nothing until observeSoftKeyboard has run; before API 16 the removal method has a
		// different name.
		if (myLayoutListener != null){
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				mActivity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(myLayoutListener);
			} else {
				mActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(myLayoutListener);
			}
		}
	}

	/**
	 * 键盘打开关闭监听
	 */
	public interface OnSoftKeyboardChangeListener {
		/**
		 * 键盘关闭或打开
		 * @param heightDifference 键盘高度
		 * @param isKeyboardShowing  键盘是否显示
		 */
		public void onSoftKeyBoardChange(int heightDifference, boolean isKeyboardShowing);
	}
	
	/**
	 * 显示软键盘
	 * @param context
	 */
	public static void showSoftKeyboard(Context context){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 隐藏软键盘
	 * @param context
	 */
	public static void hideSoftKeyboard(Activity context) {
		if (context == null){
			return;
		}
		// Once an activity has been observed, its focused view is used instead of the argument's.
		if (mActivity != null){
			context = mActivity;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (context.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the platform's internal status bar dimension by reflection; any failure is
            // printed and gives 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
	
}
