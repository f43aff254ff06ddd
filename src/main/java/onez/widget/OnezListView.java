/*
 * Shows server-supplied JSON rows in a pull list: rows arrive through handler, RowAdapter turns
 * each one into a view with rowView, and taps go out through the clickHandler inherited from
 * PullListView. The same rowView also fills a plain LinearLayout through SetList, for pages that
 * are not a list. Delete mode is one toggle for all rows; while it is on, a tap removes the row
 * and sends a copy marked with token delete. handler runs on the thread that built the view and
 * changes rows there.
 */
package onez.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.lorletix.MapActivity;
import cc.lorletix.R;
import cc.lorletix.ui.adapter.BasicAdapter;

import onez.common.Onez;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器数据的列表。handler 收到 what 0 时用 obj（JSONArray，可为 null）替换全部行，其他 what 时追加；
 * 点一行时 clickHandler 收到该行（obj）。下拉到顶调用 onRefresh，滑到底调用 onLoad。
 * 行的样式由 type 决定：title 分组标题，button 按钮，其余为图文行
 * （icon 或 pic 图片，name 或 subject 标题，summary 说明，time 右侧文字，num 角标，address 行显示地址）。
 */
public class OnezListView extends PullListView {

	/**
	 * Created during field initialisation, after PullListView's constructor has set up rows, so
	 * RowAdapter receives the list itself rather than null.
	 */
	private final RowAdapter adapter = new RowAdapter();
	private boolean deleteMode = false;

	/**
	 * what 0 replaces every row and any other what appends, so the first page and later pages
	 * share this path; e.g. OnezPage's loadData(1) passes what 1 and keeps the rows already shown.
	 * Entries that are not objects are skipped.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0)
				rows.clear();
			JSONArray array = (JSONArray) msg.obj;
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					if (item != null)
						rows.add(item);
				}
			}
			adapter.notifyDataSetChanged();
			// Clearing both flags lets the next pull or the next scroll to the bottom start
			// another request.
			refreshing = false;
			loading = false;
		}
	};

	public OnezListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
	}

	public void onLoadComplete() {
		loading = false;
	}

	/** 切换删除模式：每行显示删除按钮，点行即删除（clickHandler 收到 token 为 delete 的该行副本，行从列表移去） */
	public void setDelete() {
		deleteMode = !deleteMode;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores positions that have no backing row.
		if (position < 0 || position >= rows.size())
			return;
		JSONObject item = rows.get(position);
		// Group titles never react to a tap, in either mode.
		if (Onez.getStr(item, "type").equals("title"))
			return;
		if (deleteMode)
			delete(item);
		else
			send(clickHandler, item);
	}

	/**
	 * The row leaves rows, and the handler gets a copy made by a toString round trip, so adding
	 * token delete leaves the original object unchanged.
	 */
	private void delete(JSONObject item) {
		try {
			JSONObject copy = new JSONObject(item.toString());
			copy.put("token", "delete");
			// JSONObject does not override equals, so remove matches by identity and only this
			// exact row goes.
			rows.remove(item);
			adapter.notifyDataSetChanged();
			send(clickHandler, copy);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 把 rows 画进普通的 LinearLayout；click 为 null 时行不可点 */
	public static void SetList(LinearLayout box, LayoutInflater inflater, JSONArray rows, final Handler click) {
		// Old views are dropped first, so a null rows leaves the box empty.
		box.removeAllViews();
		if (rows == null)
			return;
		for (int i = 0; i < rows.length(); i++) {
			final JSONObject item = rows.optJSONObject(i);
			if (item == null)
				continue;
			View v = rowView(inflater, box, item, click, false, null);
			// Title rows get no listener and stay inert; button rows also carry their own listener
			// from rowView.
			if (click != null && !Onez.getStr(item, "type").equals("title")) {
				v.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						send(click, item);
					}
				});
			}
			box.addView(v);
		}
	}

	/** 一行的视图 */
	private static View rowView(LayoutInflater inflater, ViewGroup parent, final JSONObject item, final Handler click,
			boolean deleteMode, final OnezListView list) {
		// Picks one of three layouts by type, and name falls back to subject when empty. Only the
		// adapter passes list and deleteMode, so rows built by SetList never show the delete
		// button.
		String type = Onez.getStr(item, "type");
		String name = Onez.getStr(item, "name");
		if (name.equals(""))
			name = Onez.getStr(item, "subject");
		if (type.equals("title")) {
			View v = inflater.inflate(R.layout.onez_list_title, parent, false);
			((TextView) v.findViewById(R.id.onez_name)).setText(name);
			return v;
		}
		if (type.equals("button")) {
			View v = inflater.inflate(R.layout.onez_list_button, parent, false);
			Button btn = (Button) v.findViewById(R.id.onez_button);
			btn.setText(name);
			// The button sends the row itself; send ignores a null click handler.
			btn.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					send(click, item);
				}
			});
			return v;
		}
		View v = inflater.inflate(R.layout.onez_list_item, parent, false);
		((TextView) v.findViewById(R.id.onez_name)).setText(Html.fromHtml(name));
		ImageView icon = (ImageView) v.findViewById(R.id.onez_icon);
		String pic = Onez.getStr(item, "icon");
		if (pic.equals(""))
			pic = Onez.getStr(item, "pic");
		// With neither icon nor pic the image view is GONE, so the text takes its space.
		if (pic.equals(""))
			icon.setVisibility(View.GONE);
		else
			Onez.SetImageUrl(icon, pic, 0, 0);
		TextView summary = (TextView) v.findViewById(R.id.onez_summary);
		setHtml(summary, Onez.getStr(item, "summary"));
		TextView time = (TextView) v.findViewById(R.id.onez_time);
		String right = Onez.getStr(item, "time");
		// A row carrying lat gets the text from MapActivity.GetFar in front of its time text.
		if (item.has("lat"))
			right = MapActivity.GetFar(item) + right;
		setHtml(time, right);
		// Address rows always show the summary view, even when summary is empty, and
		// MapActivity.GetAddress fills it.
		if (type.equals("address")) {
			summary.setVisibility(View.VISIBLE);
			MapActivity.GetAddress(summary, item);
		}
		TextView num = (TextView) v.findViewById(R.id.onez_num);
		String n = Onez.getStr(item, "num");
		// The badge is hidden for an empty or zero count; e.g. num "3" shows 3.
		if (n.equals("") || n.equals("0")) {
			num.setVisibility(View.GONE);
		} else {
			num.setText(n);
			num.setVisibility(View.VISIBLE);
		}
		Button del = (Button) v.findViewById(R.id.onez_delete);
		// The delete button goes straight to delete, the same path as tapping the row in delete
		// mode.
		if (deleteMode && list != null) {
			del.setVisibility(View.VISIBLE);
			del.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					list.delete(item);
				}
			});
		} else {
			del.setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * An empty string hides the view, so a row without that field collapses instead of leaving a
	 * blank line.
	 */
	private static void setHtml(TextView t, String html) {
		if (html.equals("")) {
			t.setVisibility(View.GONE);
		} else {
			t.setText(Html.fromHtml(html));
			t.setVisibility(View.VISIBLE);
		}
	}

	class RowAdapter extends BasicAdapter<JSONObject> {
		RowAdapter() {
			super(rows);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return !Onez.getStr(rows.get(position), "type").equals("title");
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call and ignores convertView, so after
			// notifyDataSetChanged each row reflects the current deleteMode.
			return rowView(LayoutInflater.from(getContext()), parent, rows.get(position), clickHandler, deleteMode, OnezListView.this);
		}
	}
}
