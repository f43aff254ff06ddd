package onez.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.lorletix.R;

import java.util.ArrayList;
import java.util.HashMap;

import onez.common.Onez;

/**
 * 图标格子的适配器：每项 text（文字）、icon（drawable 名）。
 */
public class IcoAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<HashMap<String, String>> list;

	public IcoAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.onez_ico_item, parent, false);
		HashMap<String, String> item = list.get(position);
		((TextView) convertView.findViewById(R.id.text)).setText(item.get("text"));
		String icon = item.get("icon");
		int id = icon == null ? 0 : context.getResources().getIdentifier(Onez.packageName + ":drawable/" + icon, null, null);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(id);
		return convertView;
	}
}
