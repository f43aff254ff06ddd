package com.example.librarythinktank.util;

import java.util.Locale;

/**
 * 文件大小换算，把以某单位计的大小转为带单位的可读字符串，如 SizeConverter.B.convert(2048) 得 "2.00KB"
 */
public enum SizeConverter {

	/**
	 * 以字节为单位的大小
	 */
	B;

	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

	public String convert(long size) {
		int index = 0;
		double value = size;
		while (value >= 1024 && index < UNITS.length - 1) {
			value /= 1024;
			index++;
		}
		if (index == 0) {
			return size + UNITS[0];
		}
		return String.format(Locale.getDefault(), "%.2f%s", value, UNITS[index]);
	}
}
