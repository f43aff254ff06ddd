/*
 * Keeps the caller's list itself rather than a copy, so edits to that list show after
 * notifyDataSetChanged.
 */
package cc.lorletix.ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器的基类：持有数据 list，子类只需实现 getView
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

	protected ArrayList<T> list;

	public BasicAdapter(ArrayList<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
