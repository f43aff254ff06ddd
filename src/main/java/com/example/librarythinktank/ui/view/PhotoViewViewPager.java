package com.example.librarythinktank.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放图片（PhotoView）的ViewPager：多点缩放时ViewPager可能抛出
 * IllegalArgumentException（pointerIndex out of range），这里捕获掉
 */
public class PhotoViewViewPager extends ViewPager {

	public PhotoViewViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
