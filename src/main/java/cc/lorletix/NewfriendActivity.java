/*
 * Shows a paged list of friend requests loaded from the server, and moves to FindfriendActivity
 * when there are none. newfriend_loadData(what) sets the page number from its code, shows the
 * Loading overlay, fetches that page and forwards the "record" array to the list view's handler
 * under the same code. Pull-to-refresh and load-more call it with 0 and 1, and each return to the
 * foreground after the first reloads page 1. Tapping an item whose token is "verify" opens
 * Viewmsg2Activity for it.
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
import android.widget.Toast;

import onez.api.Loading;
import onez.common.Onez;
import onez.common.RemoteData;
import onez.widget.OnezListView;
import onez.widget.Search;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewfriendActivity extends Activity implements OnezListView.OnRefreshListener,OnezListView.OnLoadListener {

	private ViewGroup main;
	private Context context;
	private LayoutInflater inflater;
	private OnezListView newfriend_onezlistview;
	private int newfriend_page=1;
	private Search newfriend_search;
	/**
	 * Stays false through the first onResume, so the load started in onCreate is not repeated.
	 */
	private boolean resumed = false;
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = this.getLayoutInflater();
		context = this;
		main = (ViewGroup) inflater.inflate(R.layout.page_newfriend, null);
		setContentView(main);
		
		Button headerLeft = (Button) findViewById(R.id.headerLeft);
		headerLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		ImageButton toadd=(ImageButton) findViewById(R.id.toadd);
		toadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,FindfriendActivity.class);
				startActivity(intent);
				// Finishing here keeps Back from returning to this list.
				finish();
			}
		});		

		newfriend_onezlistview = (OnezListView) findViewById(R.id.newfriend_onezlistview);
		newfriend_onezlistview.setOnRefreshListener(this);
		newfriend_onezlistview.setOnLoadListener(this);		
		newfriend_onezlistview.clickHandler = newfriend_listHandler;
		
		newfriend_search=new Search(NewfriendActivity.this, main, newfriend_onezlistview);
		newfriend_loadData(0);
	}
	private Handler newfriend_listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                //param format:{json};
                JSONObject item = (JSONObject) msg.obj;
                String type = Onez.getStr(item, "type");
                // Only "verify" items react; the token, sender id and item id go to the next
                // screen.
                if (Onez.getStr(item, "token").equals("verify") ){
                	Intent intent = new Intent(NewfriendActivity.this,Viewmsg2Activity.class);
		        	intent.putExtra("token",Onez.getStr(item,"token"));
		        	intent.putExtra("fromid",Onez.getStr(item,"fromid"));
		        	intent.putExtra("id",Onez.getStr(item,"id"));
		        	startActivity(intent);
                }
        }
	};
	private void newfriend_loadData(final int what) {
		// Any other code keeps the current page, e.g. two onLoad calls after onCreate fetch pages
		// 2 and 3.
		if (what == 0) {
			newfriend_page = 1;
		} else if (what == 1) {
			newfriend_page++;
		}
		// The overlay is hidden in both reply branches and again in onDestroy.
		Loading.show(main, inflater);
		RemoteData remoteData = new RemoteData();
		remoteData.load(Onez.homepage + "/onez.php?action=newfriend&page=" + newfriend_page+"&udid="+Onez.udid, new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					Loading.hide();
					Message msg2 = newfriend_onezlistview.handler.obtainMessage();
					// Echoing the caller's code lets the list handler tell a reload from a
					// next-page load.
					msg2.what = what;
					
					try {
						byte[] data = msg.getData().getByteArray("data");
						String strData = new String(data);
						JSONObject json = new JSONObject(strData);
						// Without a "record" key, obj stays null but the message is still sent.
						if(json.has("record")){
							JSONArray record = json.getJSONArray("record");
				            msg2.obj = record;
				            // An empty array on any page opens FindfriendActivity and closes this
				            // screen.
				            if(record.length()<1){
				            	Intent intent = new Intent(context,FindfriendActivity.class);
								startActivity(intent);
								finish();
				            }
						}
						newfriend_search.check(json, "record");
					} catch (JSONException e) {
						e.printStackTrace();
						// On unparsable data the list still gets an empty array and the screen is
						// left for FindfriendActivity.
						msg2.obj = new JSONArray();
						Intent intent = new Intent(context,FindfriendActivity.class);
						startActivity(intent);
						finish();
					}
					newfriend_onezlistview.handler.sendMessage(msg2);
				} else if (msg.what == 3) {
					Loading.hide();
					Toast.makeText(context, "网络连接失败,请稍候重试!", Toast.LENGTH_SHORT).show();
					// On failure the list handler still receives an empty array, so every request
					// gets exactly one reply.
					Message msg2 = newfriend_onezlistview.handler.obtainMessage();
					msg2.what = what;
					msg2.obj = new JSONArray();
					newfriend_onezlistview.handler.sendMessage(msg2);
				}
			}
		});
	}
	@Override
	public void onLoad() {
		newfriend_loadData(1);
		// The request is asynchronous, so completion is signalled before its reply arrives.
		newfriend_onezlistview.onLoadComplete();
	}
	@Override
	public void onRefresh() {
		newfriend_loadData(0);
		newfriend_onezlistview.onRefreshComplete();
	}
	@Override
	  protected void onResume() {
		// onCreate has loaded page 1 already; each later return to the foreground reloads it.
		if (resumed) newfriend_loadData(0);
		resumed = true;
	    super.onResume();
	  }
	@Override
    protected void onDestroy() {
    	Loading.hide();
		super.onDestroy();
    }
}
