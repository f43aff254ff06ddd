package com.example.librarythinktank.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.librarythinktank.R;
import com.example.librarythinktank.util.DensityUtil;

/**
 * 用PopupWindow实现的toast，显示在指定view所在的窗口上，一段时间后自动消失
 */
public class ToastPopupWindown {

	/**
	 * 显示时长
	 */
	private static final long DURATION = 2000;

	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 居中显示
	 */
	public static void showToas(Context context, View view, String content) {
		show(context, view, content, Gravity.CENTER, 0);
	}

	/**
	 * 底部显示
	 */
	public static void showToasBottom(Context context, View view, String content) {
		show(context, view, content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, DensityUtil.dip2px(64));
	}

	private static void show(Context context, View view, String content, int gravity, int y) {
		View contentView = View.inflate(context, R.layout.toast_popupwindow, null);
		TextView tvToast = (TextView) contentView.findViewById(R.id.tv_toast);
		tvToast.setText(content);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(false);
		popupWindow.showAtLocation(view, gravity, 0, y);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		}, DURATION);
	}
}
