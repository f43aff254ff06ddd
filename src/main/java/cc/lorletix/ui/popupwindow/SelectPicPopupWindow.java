/*
 * A full-width pop-up with take-photo, pick-photo and cancel buttons; all three share the caller's
 * listener, so the caller decides what each does. The pop-up closes itself when a touch is
 * released above the top edge of the ll_popup_top view.
 */
package cc.lorletix.ui.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cc.lorletix.R;

/**
 * PopupWindow 「三张顶部的按钮」
 * 
 */
public class SelectPicPopupWindow extends PopupWindow {
	// 获取布局
	private View mMenuView;
	// 定义三个需要操作的对象
	private Button takePhotoBtn, pickPhotoBtn, cancelBtn;
	@SuppressLint("InflateParams")
	public SelectPicPopupWindow(final Context context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 把视图添加到上下文来
		
			mMenuView = inflater.inflate(R.layout.popup_getpic, null);
			takePhotoBtn = (Button) mMenuView
					.findViewById(R.id.btn_getpic_popupwin_takepic);
			pickPhotoBtn = (Button) mMenuView
					.findViewById(R.id.btn_getpic_popupwin_getpic);
			cancelBtn = (Button) mMenuView
					.findViewById(R.id.btn_getpic_popupwin_cancel);
		
		// 取消按钮
		cancelBtn.setOnClickListener(itemsOnClick);
		// 设置按钮监听
		pickPhotoBtn.setOnClickListener(itemsOnClick);
		takePhotoBtn.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// Color.TRANSPARENT is 0, so the sum is 0x80000000, which is black at half alpha and gives
		// the window a see-through dark background.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT + 0X80000000);
		// 设置窗体背景色
		this.setBackgroundDrawable(dw);
		// 判断点击区域是否在窗体之外
		mMenuView.setOnTouchListener(new OnTouchListener() {
			// Only ACTION_UP is tested: a release at y 50 with ll_popup_top's top at 120 dismisses
			// the window, while a release at y 150 keeps it open.
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取距离顶部的高度
				int height = mMenuView.findViewById(R.id.ll_popup_top)
						.getTop();
				// 获取到按下区域到顶部之间的距离
				int y = (int) event.getY();
				// 判断按下的点在不在窗体内
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 如果按下点在窗体上面的区域，就让窗体销毁掉
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including touches that do
				// not dismiss.
				return true;
			}
		});

	}
}
