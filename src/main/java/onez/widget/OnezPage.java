/*
 * Builds a page the server describes: init inflates the header and either a pull list or a plain
 * scrolling box, loadData fetches JSON from onez.php, and show pushes rows, title, the right-hand
 * button and badge counts into those views. Taps from either container reach rowHandler and then
 * onEvent, which either signals the host through pageHandler or opens another screen through
 * Event. When a reply carries autoupdate, a timer reloads page one every five seconds until the
 * view is detached. init must run before loadData, because show writes to the views it looks up.
 */
package onez.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.lorletix.DialogActivity;
import cc.lorletix.MainActivity;
import cc.lorletix.MapActivity;
import cc.lorletix.MsglistActivity;
import cc.lorletix.MytxlActivity;
import cc.lorletix.NewfriendActivity;
import cc.lorletix.PageActivity;
import cc.lorletix.PhotoActivity;
import cc.lorletix.QrcodeActivity;
import cc.lorletix.R;
import cc.lorletix.RadarActivity;
import cc.lorletix.ViewVideoActivity;
import cc.lorletix.Viewmsg2Activity;
import cc.lorletix.ViewmsgActivity;
import cc.lorletix.WebActivity;

import onez.common.Onez;
import onez.common.RemoteData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 由服务器描述的页面：标题栏加列表（PAGE_LISTVIEW）或一列行（PAGE_LINEARLAYOUT）。
 * 数据来自 onez.php?action=&lt;action&gt;&amp;page=&lt;n&gt;，回复
 * {"title", "record": [行], "right": {"subject", 事件...}, "more": "1", "sort": "far", "num": {"home", ...}, "autoupdate": "1"}。
 * 点行或右上按钮时执行行的事件：token 为 back、picture、camera 时通知宿主（pageHandler 1、3、4），其他交给 Event。
 * pageHandler 还会收到：2 页面已读取；4 底部角标已更新（num，仅在 MainActivity 中）。
 */
public class OnezPage extends RelativeLayout implements OnezListView.OnRefreshListener, OnezListView.OnLoadListener {
	public static final int PAGE_LISTVIEW = 1;
	public static final int PAGE_LINEARLAYOUT = 2;

	/**
	 * The host's handler; while it is null, post does nothing.
	 */
	public Handler pageHandler;
	public boolean isInit = false;
	/**
	 * Pauses the periodic reload without stopping the timer chain.
	 */
	public boolean timer_running = true;

	private int type = PAGE_LISTVIEW;
	private String action = "";
	/**
	 * Page number sent with every request; loadData resets or advances it.
	 */
	private int page = 1;
	private TextView Ti;
	private Button headerRight;
	private OnezListView list;
	private LinearLayout box;
	/**
	 * Event of the right-hand button from the last reply; null hides the button and makes its tap
	 * do nothing.
	 */
	private JSONObject right;
	/**
	 * Keeps reload from being posted twice when several replies carry autoupdate.
	 */
	private boolean autoupdate = false;
	private final Handler timer = new Handler();
	/**
	 * Reposts itself even while timer_running is false, so a single chain keeps ticking and loads
	 * again as soon as the flag is set.
	 */
	private final Runnable reload = new Runnable() {
		public void run() {
			if (timer_running)
				loadData(0);
			timer.postDelayed(this, 5000);
		}
	};

	/**
	 * Clicks from the list and from SetList rows both arrive here as what 0 with the row as obj.
	 */
	private final Handler rowHandler = new Handler() {
		public void handleMessage(Message msg) {
			onEvent((JSONObject) msg.obj);
		}
	};

	public OnezPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call rebuilds the content from scratch and sets isInit; initOnce runs it only the first
	 * time.
	 */
	public void init(int type, String title, String action) {
		isInit = true;
		this.type = type;
		this.action = action;
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(R.layout.onezpage, this, true);
		Ti = (TextView) findViewById(R.id.Ti);
		Ti.setText(title);
		Button headerLeft = (Button) findViewById(R.id.headerLeft);
		// 主界面的标签页没有返回
		headerLeft.setVisibility(getContext() instanceof MainActivity ? View.GONE : View.VISIBLE);
		headerLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// what 1 asks the host to go back, the same signal a back token gives.
				post(1);
			}
		});
		headerRight = (Button) findViewById(R.id.headerRight);
		headerRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (right != null)
					onEvent(right);
			}
		});
		list = (OnezListView) findViewById(R.id.onezpage_list);
		ScrollView scroll = (ScrollView) findViewById(R.id.onezpage_scroll);
		box = (LinearLayout) findViewById(R.id.onezpage_box);
		if (type == PAGE_LISTVIEW) {
			scroll.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			list.clickHandler = rowHandler;
			list.setOnRefreshListener(this);
			list.setOnLoadListener(this);
			// Loading more stays off until a reply says more is 1.
			list.setLoadEnable(false);
		} else {
			list.setVisibility(View.GONE);
			scroll.setVisibility(View.VISIBLE);
		}
		// Fetches page one at once, so the host need not call loadData itself.
		loadData(0);
	}

	public void initOnce(int type, String title, String action) {
		if (!isInit)
			init(type, title, action);
	}

	/** what 0 读第一页，what 1 读下一页 */
	public void loadData(final int what) {
		if (what == 0)
			page = 1;
		else if (what == 1)
			page++;
		// RemoteData answers on this handler: what 2 brings the body as bytes under data, what 3
		// is a network failure, and other values are ignored.
		new RemoteData().load(Onez.homepage + "/onez.php?action=" + action + "&page=" + page + "&udid=" + Onez.udid, new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					try {
						// The body is decoded with the platform default charset before parsing.
						show(what, new JSONObject(new String(msg.getData().getByteArray("data"))));
					} catch (JSONException e) {
						Onez.ShowError(e.getMessage());
						// After bad JSON or a failed request both busy flags are cleared, so the
						// user can pull or scroll again, and no rows change.
						list.onRefreshComplete();
						list.onLoadComplete();
					}
				} else if (msg.what == 3) {
					Toast.makeText(getContext(), "网络连接失败,请稍候重试!", Toast.LENGTH_SHORT).show();
					list.onRefreshComplete();
					list.onLoadComplete();
				}
			}
		});
	}

	private void show(int what, JSONObject json) throws JSONException {
		if (json.has("title"))
			Ti.setText(Onez.getStr(json, "title"));
		JSONArray record = json.optJSONArray("record");
		// A missing record becomes an empty array, which for what 0 empties the list.
		if (record == null)
			record = new JSONArray();
		// sort far reorders the rows through MapActivity.MapSort before display.
		if (Onez.getStr(json, "sort").equals("far"))
			record = MapActivity.MapSort(record);
		if (type == PAGE_LISTVIEW) {
			// Rows are posted to the list's handler rather than applied here; what 0 replaces the
			// rows and what 1 appends them.
			list.handler.obtainMessage(what, record).sendToTarget();
			// Each reply decides whether scrolling to the bottom may ask for another page.
			list.setLoadEnable(Onez.getStr(json, "more").equals("1"));
		} else {
			// In the box layout every reply redraws all rows, and there is no paging.
			OnezListView.SetList(box, LayoutInflater.from(getContext()), record, rowHandler);
		}
		right = json.optJSONObject("right");
		if (right != null) {
			headerRight.setText(Onez.getStr(right, "subject"));
			headerRight.setVisibility(View.VISIBLE);
		} else {
			headerRight.setVisibility(View.GONE);
		}
		JSONObject num = json.optJSONObject("num");
		// Badge counts are kept only when the host is MainActivity. Each key present overwrites
		// its static field, absent keys keep their old values, and pageHandler then gets 4.
		if (num != null && getContext() instanceof MainActivity) {
			if (num.has("home"))
				MainActivity.num_home = Onez.getStr(num, "home");
			if (num.has("service"))
				MainActivity.num_service = Onez.getStr(num, "service");
			if (num.has("bot"))
				MainActivity.num_bot = Onez.getStr(num, "bot");
			if (num.has("zhidao"))
				MainActivity.num_zhidao = Onez.getStr(num, "zhidao");
			if (num.has("me"))
				MainActivity.num_me = Onez.getStr(num, "me");
			post(4);
		}
		// The first reply carrying autoupdate starts the five-second reload; later ones are
		// ignored while the flag stays set.
		if (json.has("autoupdate") && !autoupdate) {
			autoupdate = true;
			timer.postDelayed(reload, 5000);
		}
		// Sent last, after every view has been updated.
		post(2);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the reload chain and resets the flag, so a page attached again restarts the timer
		// on its next reply with autoupdate.
		timer.removeCallbacks(reload);
		autoupdate = false;
		super.onDetachedFromWindow();
	}

	public void onRefresh() {
		loadData(0);
	}

	public void onLoad() {
		loadData(1);
	}

	/**
	 * Only the what is sent; any data the host needs comes from the page or from static fields.
	 */
	private void post(int what) {
		if (pageHandler != null)
			pageHandler.sendEmptyMessage(what);
	}

	/** 行或按钮的事件：back、picture、camera 交给宿主，其他由 Event 处理 */
	private void onEvent(JSONObject item) {
		// camera posts what 4, the same value show sends after updating badge counts.
		String token = Onez.getStr(item, "token");
		if (token.equals("back"))
			post(1);
		else if (token.equals("picture"))
			post(3);
		else if (token.equals("camera"))
			post(4);
		else
			Event((Activity) getContext(), item.toString());
	}

	/**
	 * 执行一个事件（行、网页的 win.event、按钮）：按 token 打开相应的界面。
	 * url(url) page(action, pagetype) dialog(friendid, fid) map(action, userid, lat, lng) radar txl newfriend
	 * msglist(action) video(id, pic) verify(id, fromid) sysmsg(id) qrcode(userid, nickname, sign, avatar, action)
	 * photo(pic, subject 或 pics[{subject, pic}], index) close(kw) update(kw)。其他 token 不做什么。
	 */
	public static void Event(Activity act, String data) {
		// Takes the event as a string, so JSON text from other callers fits too; text that is not
		// a JSON object is logged and dropped.
		JSONObject item;
		try {
			item = new JSONObject(data);
		} catch (JSONException e) {
			Onez.Log("Event: " + data);
			return;
		}
		String token = Onez.getStr(item, "token");
		Intent intent = null;
		// Most tokens fill one Intent that is started at the end; photo, close and update act
		// directly and leave intent null.
		if (token.equals("url")) {
			intent = new Intent(act, WebActivity.class);
			intent.putExtra("url", Onez.getStr(item, "url"));
		} else if (token.equals("page")) {
			intent = new Intent(act, PageActivity.class);
			intent.putExtra("action", Onez.getStr(item, "action"));
			putIf(intent, item, "pagetype");
		} else if (token.equals("dialog")) {
			intent = new Intent(act, DialogActivity.class);
			intent.putExtra("friendid", Onez.getStr(item, "friendid"));
			intent.putExtra("fid", Onez.getStr(item, "fid"));
		} else if (token.equals("map")) {
			intent = new Intent(act, MapActivity.class);
			intent.putExtra("action", Onez.getStr(item, "action"));
			putIf(intent, item, "userid");
			putIf(intent, item, "lat");
			putIf(intent, item, "lng");
		} else if (token.equals("radar")) {
			intent = new Intent(act, RadarActivity.class);
		} else if (token.equals("txl")) {
			intent = new Intent(act, MytxlActivity.class);
		} else if (token.equals("newfriend")) {
			intent = new Intent(act, NewfriendActivity.class);
		} else if (token.equals("msglist")) {
			intent = new Intent(act, MsglistActivity.class);
			// msglist passes the row's action under the extra named token.
			intent.putExtra("token", Onez.getStr(item, "action"));
		} else if (token.equals("video")) {
			intent = new Intent(act, ViewVideoActivity.class);
			intent.putExtra("id", Onez.getStr(item, "id"));
			putIf(intent, item, "pic");
		} else if (token.equals("verify")) {
			intent = new Intent(act, Viewmsg2Activity.class);
			intent.putExtra("id", Onez.getStr(item, "id"));
			intent.putExtra("fromid", Onez.getStr(item, "fromid"));
		} else if (token.equals("sysmsg")) {
			intent = new Intent(act, ViewmsgActivity.class);
			intent.putExtra("id", Onez.getStr(item, "id"));
		} else if (token.equals("qrcode")) {
			intent = new Intent(act, QrcodeActivity.class);
			putIf(intent, item, "userid");
			putIf(intent, item, "nickname");
			putIf(intent, item, "sign");
			putIf(intent, item, "avatar");
			putIf(intent, item, "action");
		} else if (token.equals("photo")) {
			// Clears PhotoActivity's image list before adding, so photos from an earlier event do
			// not carry over.
			PhotoActivity.init();
			JSONArray pics = item.optJSONArray("pics");
			if (pics != null) {
				// index marks the image shown first; e.g. index 2 with four pics adds all four and
				// marks the third, and an index out of range marks none.
				int index = item.optInt("index", 0);
				for (int i = 0; i < pics.length(); i++) {
					JSONObject p = pics.optJSONObject(i);
					PhotoActivity.addimage(Onez.getStr(p, "subject"), Onez.getStr(p, "pic"), i == index);
				}
			} else {
				PhotoActivity.addimage(Onez.getStr(item, "subject"), Onez.getStr(item, "pic"), true);
			}
			// The viewer title comes from the event's own subject, even when pics are given.
			PhotoActivity.show(act, Onez.getStr(item, "subject"));
		} else if (token.equals("close")) {
			// close with kw notifies pages by broadcast instead of finishing; without kw it
			// finishes act.
			if (item.has("kw"))
				broadcast(act, PageActivity.MESSAGE_RECEIVED_ACTION, Onez.getStr(item, "kw"));
			else
				act.finish();
		} else if (token.equals("update")) {
			// update always broadcasts, with an empty kw when the key is absent.
			broadcast(act, PageActivity.MESSAGE_UPDATE_ACTION, Onez.getStr(item, "kw"));
		} else {
			Onez.Log("Event: unknown token " + token);
		}
		if (intent != null)
			act.startActivity(intent);
	}

	/**
	 * Empty values are left out, so the target sees a missing extra rather than an empty string.
	 */
	private static void putIf(Intent intent, JSONObject item, String key) {
		String v = Onez.getStr(item, key);
		if (!v.equals(""))
			intent.putExtra(key, v);
	}

	private static void broadcast(Context c, String action, String kw) {
		Intent intent = new Intent(action);
		intent.putExtra("kw", kw);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(c.getPackageName());
		c.sendBroadcast(intent);
	}
}
