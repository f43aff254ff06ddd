/*
 * Builds a random opaque color whose red, green and blue channels are each drawn on their own from
 * the range min to min+range-1.
 */
package com.example.librarythinktank.util;

import android.graphics.Color;

import java.util.Random;

public class ColorUtil {
	/**
	 * 获取随机颜色
	 * 
	 * @param range
	 * @param min
	 * @return
	 */
	public static int getRandomColor(int range,int min) {
		Random random=new Random();
		// Random.nextInt(range) needs range greater than zero; for example, range 100 and min 100
		// give each channel a value from 100 to 199.
		int r=random.nextInt(range)+min;
		int g=random.nextInt(range)+min;
		int b=random.nextInt(range)+min;
		return Color.rgb(r, g, b);
	}
}
