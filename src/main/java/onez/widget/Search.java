/*
 * Filters an OnezListView's rows locally as the user types. check stores the latest rows, the text
 * watcher keeps the trimmed keyword, and filter sends either all stored rows or the matches to the
 * list's handler as what 0, replacing what it shows. pydata stands apart from this: it groups rows
 * under letter headings.
 */
package onez.widget;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;

import cc.lorletix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import onez.common.Onez;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表上方的搜索框（main 里的 search_keyword）：按输入的文字在本地筛选列表的行。
 */
public class Search {
	private final OnezListView list;
	private JSONArray data = new JSONArray();
	private String keyword = "";

	public Search(Activity activity, ViewGroup main, OnezListView list) {
		this.list = list;
		EditText edit = (EditText) main.findViewById(R.id.search_keyword);
		edit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Every edit filters again, so clearing the box restores all stored rows.
				keyword = s.toString().trim();
				filter();
			}
		});
	}

	/** 记下 json[key] 作为要筛选的数据（没有该字段时为空） */
	public void check(JSONObject json, String key) {
		JSONArray array = json == null ? null : json.optJSONArray(key);
		data = array == null ? new JSONArray() : array;
		// With no keyword, the list is left as it is.
		if (!keyword.equals(""))
			filter();
	}

	/** 把筛选结果交给列表：关键字为空时是全部行，否则是文字里含关键字的行（不含分组标题） */
	private void filter() {
		JSONArray result = data;
		if (!keyword.equals("")) {
			result = new JSONArray();
			String kw = keyword.toLowerCase();
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.optJSONObject(i);
				if (item == null || Onez.getStr(item, "type").equals("title"))
					continue;
				// A case-insensitive substring match over several fields joined by spaces; e.g.
				// keyword "ZS" matches a row whose py is "zs". Title rows are dropped, so the
				// results have no headings.
				String text = (Onez.getStr(item, "name") + " " + Onez.getStr(item, "subject") + " "
						+ Onez.getStr(item, "summary") + " " + Onez.getStr(item, "token") + " " + Onez.getStr(item, "py")).toLowerCase();
				if (text.contains(kw))
					result.put(item);
			}
		}
		list.handler.obtainMessage(0, result).sendToTarget();
	}

	/**
	 * 按 py（首字母）排序，并在每个字母前插入分组标题行 {"type":"title","name":字母}；
	 * 不是 A-Z 的归入 "#"，排在最后。返回 {"record": [...]}。
	 */
	public static JSONObject pydata(JSONArray rows) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject item = rows.optJSONObject(i);
			if (item != null)
				items.add(item);
		}
		// Collections.sort is stable, so rows sharing a letter keep their input order.
		Collections.sort(items, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				// "~" comes after 'Z' in character order, so rows without a letter sort last.
				return letter(a).compareTo(letter(b));
			}
		});
		JSONObject result = new JSONObject();
		JSONArray record = new JSONArray();
		String last = null;
		try {
			for (JSONObject item : items) {
				String l = letter(item);
				// E.g. py values wang, li and 3d yield title L, li, title W, wang, title #, 3d.
				String name = l.equals("~") ? "#" : l;
				if (!l.equals(last)) {
					JSONObject title = new JSONObject();
					title.put("type", "title");
					title.put("name", name);
					record.put(title);
					last = l;
				}
				record.put(item);
			}
			result.put("record", record);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 分组字母；不是 A-Z 时为 "~"（排在 Z 之后） */
	private static String letter(JSONObject item) {
		// Only the first character counts, upper-cased, so "li" and "Li" both give L.
		String py = Onez.getStr(item, "py").toUpperCase();
		if (py.length() > 0 && py.charAt(0) >= 'A' && py.charAt(0) <= 'Z')
			return py.substring(0, 1);
		return "~";
	}
}
