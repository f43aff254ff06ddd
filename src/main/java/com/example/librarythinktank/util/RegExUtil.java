/*
 * Static input checks that each return false for null or empty text, then require the whole string
 * to match a pattern.
 */
package com.example.librarythinktank.util;

import android.text.TextUtils;

public class RegExUtil {
	
	public static boolean isMobileNO(String mobiles){
		if (TextUtils.isEmpty(mobiles))return false;
		// Eleven digits starting with 1, then 3, 5, 7 or 8; for example, "13812345678" passes.
		return mobiles.matches("[1][3578]\\d{9}");
	}
	public static boolean isQQNO(String qq){
		if (TextUtils.isEmpty(qq))return false;
		// Five to fifteen digits with no leading zero.
		return qq.matches("[1-9]\\d{4,13}");
	}
	public static boolean isCodeNO(String code){
		if (TextUtils.isEmpty(code))return false;
		return code.matches("\\d{15}|\\d{6}[1-2]\\d{10}[x|X|0-9]");
	}
	public static boolean isPhoneNO(String phone){
		if (TextUtils.isEmpty(phone))return false;
		return phone.matches("\\d{3}-\\d{8}|\\d{4}-\\d{7}|\\d{11}");
	}
	public static boolean isNum(String day){
		if (TextUtils.isEmpty(day))return false;
		return day.matches("^[1-9]\\d*$");
	}
	
}
