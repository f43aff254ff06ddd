/*
 * Shows a chat conversation as a pull-to-refresh list whose rows are JSON message objects. Batches
 * come in through handler: what 0 prepends older messages and clears refreshing, while any other
 * what appends new ones and clears loading. Both cases then reposition the list. A tap opens the
 * picture viewer over every picture in the chat, or plays a voice clip through the shared
 * Onez.current_media player, and then passes the row to clickHandler. MsgAdapter draws each row
 * from rows and places the avatar and bubble left or right by isme.
 */
package onez.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.lorletix.DialogActivity;
import cc.lorletix.PhotoActivity;
import cc.lorletix.R;
import cc.lorletix.ui.adapter.BasicAdapter;

import java.util.ArrayList;
import java.util.List;

import onez.api.Talk;
import onez.common.Onez;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天记录列表。handler 收到 what 0 时把 obj（JSONArray，按时间先后）加在最前面（更早的消息），
 * 其他 what 时加在最后（新消息）。每行 {id, userid, isme, type: text|picture|audio, co, pic, url, sec, avatar, time}：
 * 自己的消息（isme 为 1）在右边。点图片看大图，点语音播放；每次点击 clickHandler 都收到该行。
 * 下拉到顶调用 onRefresh，滑到底调用 onLoad。
 */
public class MsgListView extends PullListView {

	public BaseAdapter adapter = new MsgAdapter();

	/**
	 * The handler is bound to the thread that builds the view, so loaders on other threads can
	 * send batches and the list still changes on that thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONArray array = (JSONArray) msg.obj;
			List<JSONObject> items = new ArrayList<JSONObject>();
			// A null obj and non-object entries are skipped, so an empty batch still clears the
			// flag and repositions the list.
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null)
					items.add(item);
			}
			// This is read before adding, so the first load can be told apart from later loads of
			// older messages.
			boolean first = rows.isEmpty();
			if (msg.what == 0) {
				// Example: with 20 rows shown and 10 older ones added, the old first row moves to
				// index 10, and selecting 10 keeps it in place; the very first batch selects the
				// last index instead.
				rows.addAll(0, items);
				adapter.notifyDataSetChanged();
				// 第一次显示最新的（最后一条），之后停在原来看的那条
				setSelection(first ? rows.size() - 1 : items.size());
				refreshing = false;
			} else {
				rows.addAll(items);
				adapter.notifyDataSetChanged();
				// New messages always scroll the list to its last row.
				setSelection(rows.size() - 1);
				loading = false;
			}
		}
	};

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position outside rows is ignored, and clickHandler is not told about it.
		if (position < 0 || position >= rows.size())
			return;
		JSONObject item = rows.get(position);
		String type = Onez.getStr(item, "type");
		if (type.equals("picture")) {
			showPictures(item);
		} else if (type.equals("audio")) {
			play(Onez.getStr(item, "url"));
		}
		// Every tapped row, whatever its type, reaches clickHandler after the built-in action.
		send(clickHandler, item);
	}

	/** 聊天里的全部图片，从点的那张开始看 */
	private void showPictures(JSONObject current) {
		PhotoActivity.init();
		// Only picture rows are added, in list order; item == current compares references, so only
		// the tapped row is marked even if another row has the same content.
		for (JSONObject item : rows) {
			if (Onez.getStr(item, "type").equals("picture"))
				PhotoActivity.addimage(Onez.getStr(item, "co"), Onez.getStr(item, "pic"), item == current);
		}
		PhotoActivity.show(getContext(), "聊天图片");
	}

	private void play(String url) {
		// Any previous player is released before a new one starts, even when the new url is empty,
		// so tapping an audio row with no url just stops playback.
		if (Onez.current_media != null) {
			try {
				Onez.current_media.release();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			Onez.current_media = null;
		}
		if (url.equals(""))
			return;
		MediaPlayer mp = new MediaPlayer();
		// The player is stored before preparing, so a second tap during preparation can release
		// it.
		Onez.current_media = mp;
		try {
			mp.setDataSource(url);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer m) {
					m.start();
				}
			});
			// prepareAsync does not block the UI thread, and playback starts in onPrepared.
			mp.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MsgAdapter extends BasicAdapter<JSONObject> {
		MsgAdapter() {
			super(rows);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = getContext();
			// Rows are recycled, so each branch below sets every view it uses and no state from a
			// previous row shows through.
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.onez_msg_item, parent, false);
			JSONObject item = rows.get(position);
			boolean isme = Onez.getStr(item, "isme").equals("1");
			String type = Onez.getStr(item, "type");

			TextView time = (TextView) convertView.findViewById(R.id.onez_time);
			String t = Onez.getStr(item, "time");
			time.setText(t);
			time.setVisibility(t.equals("") ? View.GONE : View.VISIBLE);

			ImageView left = (ImageView) convertView.findViewById(R.id.onez_avatar_left);
			ImageView right = (ImageView) convertView.findViewById(R.id.onez_avatar_right);
			ImageView avatar = isme ? right : left;
			// INVISIBLE rather than GONE keeps the unused avatar's space in the layout.
			left.setVisibility(isme ? View.INVISIBLE : View.VISIBLE);
			right.setVisibility(isme ? View.VISIBLE : View.INVISIBLE);
			String url = Onez.getStr(item, "avatar");
			if (url.equals(""))
				url = isme ? DialogActivity.myavatar : DialogActivity.avatar;
			Onez.SetBaseImageUrl(avatar, url);

			LinearLayout body = (LinearLayout) convertView.findViewById(R.id.onez_body);
			body.setGravity(isme ? Gravity.RIGHT : Gravity.LEFT);
			TextView text = (TextView) convertView.findViewById(R.id.onez_text);
			ImageView pic = (ImageView) convertView.findViewById(R.id.onez_pic);
			text.setBackgroundResource(isme ? R.drawable.onez_bubble_me : R.drawable.onez_bubble_other);
			if (type.equals("picture")) {
				text.setVisibility(View.GONE);
				pic.setVisibility(View.VISIBLE);
				// The placeholder goes in first, so a recycled row shows it rather than the
				// previous picture until the load replaces it.
				pic.setImageResource(R.drawable.nopic);
				Onez.SetImageUrl(pic, Onez.getStr(item, "pic"), 0, 0);
			} else {
				pic.setVisibility(View.GONE);
				text.setVisibility(View.VISIBLE);
				if (type.equals("audio")) {
					// Example: sec 5 shows "▶ 5''".
					text.setText("\u25b6 " + Onez.getStr(item, "sec") + "''");
				} else {
					SpannableString s = new SpannableString(Onez.getStr(item, "co"));
					// Emoji images in message bubbles are drawn at 0.6 of their natural size.
					Talk.setSpans(context, s, 0.6);
					text.setText(s);
				}
			}
			return convertView;
		}
	}
}
