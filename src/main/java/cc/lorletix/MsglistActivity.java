/*
 * Message list screen for the token passed in the intent; it finishes when that extra is missing.
 * friendlist_loadData requests one page of "msglist" from the server and passes the "record"
 * array, or an empty array on a parse or network failure, to the OnezListView through its handler.
 * Refresh and load-more callbacks complete at once without fetching. Item clicks reach
 * friendlist_listHandler, which uses the item's own "token" field to open a web page, a message
 * view or a dialog, or to send a delete request.
 */
package cc.lorletix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import onez.common.Onez;
import onez.common.RemoteData;
import onez.widget.OnezListView;
import onez.widget.Search;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsglistActivity extends Activity implements OnezListView.OnRefreshListener,
		OnezListView.OnLoadListener {
	private LayoutInflater inflater;
	private Context context;
	private ViewGroup main;
	private OnezListView friendlist_onezlistview;
	private int friendlist_page = 1;
	private Search friendlist_search;
	/**
	 * Must be supplied as an extra; if the intent exists but lacks it, the activity finishes
	 * before loading.
	 */
	private String token = "";
	private TextView Ti;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = getLayoutInflater();
		context = this;
		main = (ViewGroup) inflater.inflate(R.layout.page_msglist, null);
		setContentView(main);
		Button headerLeft = (Button) findViewById(R.id.headerLeft);
		headerLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MsglistActivity.this.finish();
			}
		});

		ImageButton headerRight = ((ImageButton) findViewById(R.id.headerRight));
		headerRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				friendlist_onezlistview.setDelete();
			}
		});

		friendlist_onezlistview = (OnezListView) findViewById(R.id.friendlist_onezlistview);
		friendlist_onezlistview.setOnRefreshListener(this);
		friendlist_onezlistview.setOnLoadListener(this);
		friendlist_onezlistview.clickHandler = friendlist_listHandler;
		// Load-more is turned off, and only page 1 is requested here.
		friendlist_onezlistview.setLoadEnable(false);
		friendlist_search = new Search(this, main, friendlist_onezlistview);

		Intent getIntent = getIntent();
		if (getIntent != null) {
			token = getIntent.getStringExtra("token");
			// With a null intent the token stays "" and loading still goes ahead.
			if (token == null) {
				finish();
				return;
			}
		}
		friendlist_loadData(0);
		// Ti is assigned after the request starts; the reply is handled on the main looper after
		// onCreate returns, by which point Ti has been set.
		Ti = (TextView) findViewById(R.id.Ti);

	}

	/**
	 * what 0 resets to page 1 and 1 advances the page. what is copied into the message for the
	 * list's handler, so that reply carries the same code.
	 */
	private void friendlist_loadData(final int what) {
		if (what == 0) {
			friendlist_page = 1;
		} else if (what == 1) {
			friendlist_page++;
		}
		RemoteData remote = new RemoteData();
		remote.load(Onez.homepage + "/onez.php?action=msglist&token=" + token
				+ "&page=" + friendlist_page + "&udid=" + Onez.udid,

		new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					Message msg2 = friendlist_onezlistview.handler
							.obtainMessage();
					msg2.what = what;
					try {
						JSONObject json = new JSONObject(new String(msg
								.getData().getByteArray("data")));
						// Without "record", msg2.obj stays null.
						if (json.has("record"))
							msg2.obj = json.getJSONArray("record");
						if (json.has("subject")) {
							Ti.setText(Onez.getStr(json, "subject"));
						}
						friendlist_search.check(json, "record");
					} catch (JSONException e) {
						e.printStackTrace();
						// On a parse error the list still receives a reply, an empty array.
						msg2.obj = new JSONArray();
					}
					friendlist_onezlistview.handler.sendMessage(msg2);
				} else if (msg.what == 3) {
					Toast.makeText(context, "网络连接失败,请稍候重试!",
							Toast.LENGTH_SHORT).show();
					// A network failure also sends an empty array with the same what code.
					Message msg2 = friendlist_onezlistview.handler
							.obtainMessage();
					msg2.what = what;
					msg2.obj = new JSONArray();
					friendlist_onezlistview.handler.sendMessage(msg2);

				}
			}
		});
	}

	/**
	 * Finishes the load-more state at once; no further page is requested.
	 */
	public void onLoad() {
		friendlist_onezlistview.onLoadComplete();

	}

	/**
	 * Finishes the pull-to-refresh state at once without reloading data.
	 */
	public void onRefresh() {
		friendlist_onezlistview.onRefreshComplete();

	}

	/**
	 * msg.obj is the clicked item. Its "token" field, not the activity's token, selects the
	 * action. For "verify" and "sysmsg" the forwarded token extra is that same word.
	 */
	private Handler friendlist_listHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject item = (JSONObject) msg.obj;
			String token = Onez.getStr(item, "token");
			if (token.equals("url")) {
				Intent intent = new Intent(MsglistActivity.this,
						WebActivity.class);
				intent.putExtra("url", Onez.getStr(item, "url"));
				startActivity(intent);
			} else if (token.equals("verify")) {
				Intent intent = new Intent(MsglistActivity.this,
						Viewmsg2Activity.class);
				intent.putExtra("token", Onez.getStr(item, "token"));
				intent.putExtra("fromid", Onez.getStr(item, "fromid"));
				intent.putExtra("id", Onez.getStr(item, "id"));
				startActivity(intent);
			} else if (token.equals("sysmsg")) {
				Intent intent = new Intent(MsglistActivity.this,
						ViewmsgActivity.class);
				intent.putExtra("token", Onez.getStr(item, "token"));
				intent.putExtra("fromid", Onez.getStr(item, "fromid"));
				intent.putExtra("id", Onez.getStr(item, "id"));
				startActivity(intent);

			} else if (token.equals("delete")) {
				// The deletion request's reply is ignored, and the list is not reloaded
				// afterwards.
				RemoteData remote = new RemoteData();
				remote.load(Onez.homepage + "/onez.php?action=submit-msglist&id="+Onez.getStr(item, "id")+"&udid="+Onez.udid,

				new Handler() {
					public void handleMessage(Message msg) {
						;
					}
				});
			} else if (token.equals("dialog")) {
				Intent intent = new Intent(MsglistActivity.this,
						DialogActivity.class);
				intent.putExtra("friendid", Onez.getStr(item, "friendid"));
				intent.putExtra("fid", Onez.getStr(item, "fid"));
				startActivity(intent);
			}
		}
	};
}
