package cc.lorletix.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：内容延伸到状态栏下面，标题栏让出状态栏的高度
 */
public class StatusBarUtils {

	/**
	 * 设置状态栏为透明(或指定颜色)，布局从屏幕顶部开始，刘海不遮挡布局
	 */
	public static void initStatusBar(Activity activity, int colorRes) {
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(colorRes));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				window.setAttributes(lp);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 状态栏占位的 View：能沉浸时设为状态栏的高度并显示，否则隐藏
	 */
	public static void setStatusBarViewVisibility(View statusBarView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
			lp.height = getStatusBarHeight(statusBarView.getContext());
			statusBarView.setLayoutParams(lp);
			statusBarView.setVisibility(View.VISIBLE);
		} else {
			statusBarView.setVisibility(View.GONE);
		}
	}

	/**
	 * 给标题栏加上状态栏高度的上边距
	 */
	public static void setViewMarginToStatusBarHeight(Context context, View view) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) lp).topMargin += getStatusBarHeight(context);
			view.setLayoutParams(lp);
		}
	}

	/**
	 * 状态栏的高度(px)
	 */
	private static int getStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}
}
