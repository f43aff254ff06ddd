/*
 * Fills a grid of icon cells from maps with text and icon keys, reusing recycled cells.
 */
package onez.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.ui.adapter.BasicAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import onez.common.Onez;

/**
 * 图标格子的适配器：每项 text（文字）、icon（drawable 名）。
 */
public class IcoAdapter extends BasicAdapter<HashMap<String, String>> {
	private final Context context;

	public IcoAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		super(list);
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.onez_ico_item, parent, false);
		HashMap<String, String> item = list.get(position);
		((TextView) convertView.findViewById(R.id.text)).setText(item.get("text"));
		String icon = item.get("icon");
		// The icon name is looked up at runtime among this package's drawables; a missing key or
		// an unknown name gives 0.
		int id = icon == null ? 0 : context.getResources().getIdentifier(Onez.packageName + ":drawable/" + icon, null, null);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(id);
		return convertView;
	}
}
