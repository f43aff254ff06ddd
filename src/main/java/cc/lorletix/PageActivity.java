/*
 * Hosts one OnezPage whose layout type and server action come from the starting intent, and lets
 * other screens close or reload it by broadcast. "pagetype" "list" or "line" picks the page type,
 * defaulting to a list, and "action" is passed to page.init. A receiver registered in onCreate
 * reacts to the PAGE_CLOSE and PAGE_UPDATE actions when their keyword occurs in this page's
 * action. The page sends requests through pageHandler, and picture results are routed back to
 * PhotoUpload.
 */
package cc.lorletix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapView;

import onez.api.Loading;
import onez.api.PhotoUpload;
import onez.common.Onez;
import onez.widget.OnezPage;

import org.json.JSONArray;

public class PageActivity extends Activity {

	private ViewGroup main;
	private Context context;
	private LayoutInflater inflater;
	private OnezPage page;
	private JSONArray info;

	private LinearLayout buttons;
	private String action = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = this.getLayoutInflater();
		context = this;
		main = (ViewGroup) inflater.inflate(R.layout.page_page, null);
		setContentView(main);

		page = (OnezPage) findViewById(R.id.page);
		int pagetype=OnezPage.PAGE_LISTVIEW;
		
		Intent getIntent = getIntent();
		if (getIntent != null) {
			action = getIntent.getStringExtra("action");
			if (action == null) {
				// A null action becomes "" so the receiver's indexOf calls always have a string.
				action = "";
			}
			
			// 以下加载界面
			String temptype = getIntent.getStringExtra("pagetype");
			if (temptype != null) {
				if (temptype.equals("list")) {
					pagetype=OnezPage.PAGE_LISTVIEW;
				} else if (temptype.equals("line")) {
					pagetype=OnezPage.PAGE_LINEARLAYOUT;
				}
			}
		}
		page.init(pagetype,"连接中",action);
		page.pageHandler=pageHandler;
		registerMessageReceiver();
	}
	public static final String MESSAGE_RECEIVED_ACTION = "cc.lorletix.PAGE_CLOSE";
	public static final String MESSAGE_UPDATE_ACTION = "cc.lorletix.PAGE_UPDATE";
	private MessageReceiver mMessageReceiver;
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The highest priority lets these pages receive the broadcast before lower-priority
        // receivers.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY); 
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        filter.addAction(MESSAGE_UPDATE_ACTION);
        // Each open page registers its own receiver, removed in onDestroy.
        context.registerReceiver(mMessageReceiver, filter);
	}
	public class MessageReceiver extends BroadcastReceiver {
		
        @Override
        public void onReceive(Context context, Intent intent) {
        	String ac = intent.getAction();
        	if(MESSAGE_RECEIVED_ACTION.equals(ac)){
                String kw = intent.getStringExtra("kw");
                // Matching is by substring, e.g. kw "viewuser" closes a page opened with
                // "contact&type=viewuser&userid=5&method=txl"; a null kw is ignored.
                if(kw!=null && action.indexOf(kw)!=-1)finish();
        	}else if(MESSAGE_UPDATE_ACTION.equals(ac)){
                String kw = intent.getStringExtra("kw");
                if(kw!=null && action.indexOf(kw)!=-1){
                	Onez.Log("MessageReceiver: ==============="+kw);
                	// Code 0 asks the page to reload its data.
                	page.loadData(0);
                }
            }
        }
    }
	@Override
    protected void onDestroy() {
		if(mMapView!=null){
			mMapView.onDestroy();
		}
    	Loading.hide();
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
		page.timer_running=false;
	    
    }
	@Override
	protected void onResume() {
		// The page timer runs only while the activity is in the foreground.
		page.timer_running=true;
		if(mMapView!=null){
			mMapView.onResume();
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		page.timer_running=false;
		if(mMapView!=null){
			mMapView.onPause();
		}
		super.onPause();
	}
	/**
	 * The map view, when set, is shared by every instance and receives the same resume, pause and
	 * destroy calls.
	 */
	private static MapView mMapView;
	private Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if(msg.what==1){
            	finish();
        	}else if(msg.what==2){
        	}else if(msg.what==3){
				// Code 3 opens the gallery and code 4 the camera, each tagging the action with its
				// method; code 2 is handled as a no-op.
				PhotoUpload.SelPic((Activity) context , main,action+"&method=picture");
        	}else if(msg.what==4){
				PhotoUpload.Camera((Activity) context,main,action+"&method=camera");
        	}
        }
	};
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) { 
        // The picked or captured image goes back to PhotoUpload, which started the request.
        PhotoUpload.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }  
}
