package com.example.librarythinktank.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * 按宽高比显示的ImageView：宽度占满，高度 = 宽度 / ratio（ratio = 宽 / 高）
 */
public class RatioImageView extends ImageView {

	private float ratio;

	public RatioImageView(Context context) {
		super(context);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio > 0) {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) (width / ratio);
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
