package com.example.librarythinktank.util;

import android.graphics.Color;

import java.util.Random;

public class ColorUtil {
	/**
	 * 获取随机颜色
	 * 
	 * @param rag
	 * @param randomColor
	 * @return
	 */
	public static int getRandomColor(int rag,int randomColor) {
		Random random=new Random();
		int r=random.nextInt(rag)+randomColor;
		int g=random.nextInt(rag)+randomColor;
		int b=random.nextInt(rag)+randomColor;
		return Color.rgb(r, g, b);
	}
}
