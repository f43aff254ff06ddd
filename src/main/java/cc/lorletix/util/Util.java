package cc.lorletix.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class Util {

	/**
	 * 让输入框获得焦点并弹出软键盘
	 */
	public static void showSoftKeyboard(Activity activity, final EditText editText) {
		final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// 界面刚创建时窗口还没有焦点，稍后再弹出
		editText.postDelayed(new Runnable() {

			@Override
			public void run() {
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 200);
	}

	/**
	 * 收起软键盘
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * 点击输入框以外的地方收起软键盘
	 */
	public static void setupUI(View view, final Activity activity) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(activity);
					return false;
				}
			});
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				setupUI(((ViewGroup) view).getChildAt(i), activity);
			}
		}
	}
}
