/*
 * Keeps at most one loading overlay: show removes the previous one before inflating a new one into
 * root, and hide detaches it from its current parent and clears the static reference.
 */
package onez.api;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.lorletix.R;

/**
 * 读取中的遮罩：show 盖在 root 上，hide 移去（没有显示时什么也不做）。同一时间只有一个。
 */
public class Loading {
	private static View view;

	public static void show(ViewGroup root, LayoutInflater inflater) {
		hide();
		view = inflater.inflate(R.layout.onez_loading, root, false);
		root.addView(view);
	}

	public static void hide() {
		if (view == null)
			return;
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);
		view = null;
	}
}
