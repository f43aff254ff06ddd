/*
 * Base for full-screen, focusable pop-ups: a subclass supplies the content through getLayoutView,
 * and the constructor wraps it in an animated PopupWindow.
 */
package cc.lorletix.ui.popupwindow;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cc.lorletix.R;

import com.example.librarythinktank.util.ToastUtils;

/**
 * 弹出窗口的基类
 * 
 */
public abstract class BasePopupWindow {

	protected PopupWindow pw;

	public abstract View getLayoutView();

	/**
	 * 初始化数据
	 */
	public void initData() {

	}

	public BasePopupWindow() {
		// getLayoutView runs inside this constructor, before any subclass constructor body, so it
		// must not rely on fields that the subclass sets there.
		pw = new PopupWindow(getLayoutView(), LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pw.setTouchable(true);
		// 使PopupWindow动画生效
		pw.setAnimationStyle(R.style.PopupAnimation);
		// 设置 OnTouchListener
		pw.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false passes every touch on to the window's normal handling.
				return false;
			}
		});
	}

	public void showPopupWindow(View parent) {
		// The guards make repeated show or hide calls do nothing.
		if (pw != null && !pw.isShowing()) {
			pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	public void hidePopupWindow() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}

	/**
	 * 给用户弹出一个错误信息
	 */
	public void showToast(String msg) {
		ToastUtils.showInCenter(msg);

	}

}
