package com.example.librarythinktank.util;

/**
 * 尺寸转换
 */
public class DensityUtil {

	/**
	 * dp转px
	 */
	public static int dip2px(float dpValue) {
		float scale = ContextUtil.getContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
