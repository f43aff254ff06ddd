package com.example.librarythinktank.util;

import java.math.BigDecimal;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 字符串是否为null或""
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 把html转义字符还原
	 */
	public static String html(String str) {
		if (str == null) {
			return null;
		}
		return str.replace("&quot;", "\"")
				.replace("&#34;", "\"")
				.replace("&#39;", "'")
				.replace("&apos;", "'")
				.replace("&lt;", "<")
				.replace("&gt;", ">")
				.replace("&nbsp;", " ")
				.replace("&amp;", "&");
	}

	/**
	 * 除法，结果四舍五入保留scale位小数
	 */
	public static double div(double v1, double v2, int scale) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
