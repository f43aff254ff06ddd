/*
 * Static state shared by the picture-picking screens for the whole process. Callers read and write
 * the lists and the map directly, and nothing in this class clears them.
 */
package cc.lorletix.util;

import android.app.Activity;
import android.content.Context;

import cc.lorletix.dao.PictureBean;
import cc.lorletix.ui.view.SelectView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图片时共用的状态
 */
public class Pictures {

	// 最多可选的图片数
	public static int maxNum = 8;

	// 当前的使用场景：1001 发布问题，1002 发表评论
	public static int state;

	// 已选的图片
	public static List<PictureBean> tempSelectList = new ArrayList<PictureBean>();
	// 本次新增的图片
	public static List<PictureBean> tempAddList = new ArrayList<PictureBean>();
	// 本次取消的图片
	public static List<PictureBean> tempDeleteList = new ArrayList<PictureBean>();
	// 图片路径 -> 上传视图，按加入的顺序
	public static Map<String, SelectView> tempSelectViewMap = new LinkedHashMap<String, SelectView>();
	// 选图过程中打开的界面，完成后一起关闭
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static void setState(int state) {
		Pictures.state = state;
	}

	/**
	 * 屏幕宽度平分成 columns 列时每列的宽度(px)
	 */
	public static int getColumnWidth(Context context, int columns) {
		// Integer division drops the remainder: 1080 px over 7 columns gives 154, leaving 2 px
		// unused.
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		return screenWidth / columns;
	}
}
