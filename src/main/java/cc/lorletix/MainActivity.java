/*
 * Runs the app's main screen: five tab pages stacked in one layout with a footer grid that
 * switches between them. A tap on a footer cell looks up that cell's token in footerList and
 * passes it to SelFooter, which shows only the matching OnezPage and redraws the footer so the
 * selected icon and the badge counts from the static num_ fields appear. Pages report back through
 * pageHandler, and a broadcast receiver registered in onCreate and removed in onDestroy reloads
 * the tabs that are already initialized. SelFooter, back-press exit and onDestroy also write the
 * "running" flag through Onez.editor.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.HashMap;

import onez.api.Loading;
import onez.api.PhotoUpload;
import onez.common.Onez;
import onez.common.UpdateManager;
import onez.widget.OnezPage;

public class MainActivity extends Activity {
	public static MainActivity win;
	/**
	 * Badge counts kept as strings shared across the app; the footer adapter shows a count only
	 * when its value differs from "0".
	 */
	public static String num_home="0",num_service="0",num_bot="0",num_zhidao="0",num_me="0";
	private Context context;
	private LayoutInflater inflater;
	private ViewGroup main;
	private GridView footer;
	public FooterViewAdapter footerViewAdapter;
	public TextView sign, nickname, msgdot;
	private OnezPage tab_home,tab_service,tab_bot,tab_zhidao,tab_me;
	private String curPage="home"; //当前页面
	/**
	 * The order of the adds in onCreate fixes the grid positions: home 0, service 1, bot 2, zhidao
	 * 3, me 4.
	 */
	private ArrayList<HashMap<String, String>> footerList = new ArrayList<HashMap<String, String>>(); //底部导航列表数据
	/**
	 * 0 means no recent back press; the first press sets it to 1, and a timer resets it to 0 after
	 * 2000 ms.
	 */
	private int BackCount=0;
	public String avatar = "";
	public static final String MESSAGE_RECEIVED_ACTION = "cc.lorletix.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String MESSAGE_GPS = "cc.lorletix.MESSAGE_GPS";
	/**
	 * Set true in onCreate and onResume, and false in onPause and onDestroy.
	 */
	public static boolean isForeground = false;
	private MessageReceiver mMessageReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = getLayoutInflater();
		context = this;
		win = this;
		main = (ViewGroup) inflater.inflate(R.layout.main, null);
		setContentView(main);
		msgdot = (TextView) findViewById(R.id.msgdot);
		tab_home = (OnezPage) findViewById(R.id.tab_home);
		// Only home, service and me get pageHandler, so only their messages reach it.
		tab_home.pageHandler = pageHandler;
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("text", "首页");
		item.put("token", "home");
		item.put("num", "0");
		footerList.add(item);
		tab_service = (OnezPage) findViewById(R.id.tab_service);
		tab_service.pageHandler = pageHandler;
		tab_service.initOnce(OnezPage.PAGE_LISTVIEW, "服务", "service");
		item = new HashMap<String, String>();
		item.put("text", "服务");
		item.put("token", "service");
		item.put("num", "");
		footerList.add(item);
		tab_bot = (OnezPage) findViewById(R.id.tab_bot);
		item = new HashMap<String, String>();
		// The bot cell has no label, and its badge is the activity-level msgdot, not the cell's
		// own dot.
		item.put("text", "");
		item.put("token", "bot");
		item.put("num", "");
		footerList.add(item);
		tab_zhidao = (OnezPage) findViewById(R.id.tab_zhidao);
		item = new HashMap<String, String>();
		item.put("text", "知道");
		item.put("token", "zhidao");
		item.put("num", "");
		footerList.add(item);
		tab_me = (OnezPage) findViewById(R.id.tab_me);
		tab_me.pageHandler = pageHandler;
		item = new HashMap<String, String>();
		item.put("text", "我");
		item.put("token", "me");
		item.put("num", "");
		footerList.add(item);
		footerViewAdapter = new FooterViewAdapter(footerList);
		footer = (GridView) findViewById(R.id.footer);
		footer.setAdapter(footerViewAdapter);
		// pos indexes footerList, so a tap on the third cell passes "bot".
		footer.setOnItemClickListener(new AdapterView.OnItemClickListener() {public void onItemClick(AdapterView<?> av, View v, int pos, long id) {SelFooter(footerList.get(pos).get("token")); }});
		ImageButton logobtn = (ImageButton) findViewById(R.id.logobtn);
		logobtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(context, DialogActivity.class);
				i.putExtra("friendid", "bot");
				i.putExtra("fid", "0");
				context.startActivity(i);
			}
		});
		// A "page" extra selects that tab, and any "info" extra opens the bot dialog with the same
		// extras as the logo button.
		Intent getIntent = getIntent();
		if(getIntent != null){
			String page = getIntent.getStringExtra("page");
			if (page != null) SelFooter(page);
			String info = getIntent.getStringExtra("info");
			if (info != null) {
				Intent intent = new Intent(context, DialogActivity.class);
				intent.putExtra("friendid", "bot");
				intent.putExtra("fid", "0");
				context.startActivity(intent);
			}
		}
		// An update dialog is created only when Onez.updateMsg is non-empty.
		if (!Onez.updateMsg.equals(""))
			new UpdateManager(this, Onez.updateMsg, Onez.apkUrl); //自动升级
		
		JPushInterface.clearAllNotifications(this);
		registerMessageReceiver();
		isForeground = true;
		Onez.deltip(getApplicationContext());
		// curPage is the page extra's tab when one was given above, else still home.
		SelFooter(curPage);
	}

	/**
	 * Each of the five tokens is tested on its own, so exactly one tab is visible for a known
	 * token and all are hidden for any other string, which still becomes curPage and leaves no
	 * footer cell highlighted. Home, zhidao and me get initOnce here when selected; service gets
	 * it in onCreate, and bot never does.
	 */
	public void SelFooter(String token) {
		if (token.equals("home")) {
			tab_home.initOnce(OnezPage.PAGE_LISTVIEW, "首页", "home");
			tab_home.setVisibility(View.VISIBLE);
		} else {
			tab_home.setVisibility(View.GONE);
		}
		if (token.equals("service")) {
			tab_service.setVisibility(View.VISIBLE);
		} else {
			tab_service.setVisibility(View.GONE);
		}
		if (token.equals("bot")) {
			tab_bot.setVisibility(View.VISIBLE);
		} else {
			tab_bot.setVisibility(View.GONE);
		}
		if (token.equals("zhidao")) {
			tab_zhidao.initOnce(OnezPage.PAGE_LISTVIEW, "知道", "zhidao");
			tab_zhidao.setVisibility(View.VISIBLE);
		} else {
			tab_zhidao.setVisibility(View.GONE);
		}
		if (token.equals("me")) {
			tab_me.initOnce(OnezPage.PAGE_LINEARLAYOUT, "我", "me");
			tab_me.setVisibility(View.VISIBLE);
		} else {
			tab_me.setVisibility(View.GONE);
		}
		curPage=token;
		// Redrawing the footer makes the cell whose token equals the new curPage load its
		// "_selected" icon and green text.
		footerViewAdapter.notifyDataSetChanged();
		Onez.editor.putBoolean("running", true);
		Onez.editor.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Ignoring repeat events stops a held key from counting as the second press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(BackCount==0){
				BackCount++;
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				Handler mHandler = new Handler();
				// Example: presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s show the
				// toast twice because the counter was reset in between.
				mHandler.postDelayed(new Runnable() {public void run() {BackCount=0;}}, 2000);
			}else{
				Onez.editor.putBoolean("running", false);
				Onez.editor.commit();
				Onez.deltip(context);
				JPushInterface.clearAllNotifications(context);
				finish();
				// After finish, the process is killed outright, so onDestroy may not run;
				// "running" is cleared above for that reason.
				android.os.Process.killProcess(android.os.Process.myPid());
			    System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public class FooterViewAdapter extends BaseAdapter {
		Context mContext = MainActivity.this;
		LayoutInflater mLayoutInflater;
		ArrayList<HashMap<String, String>> info;
		public FooterViewAdapter(ArrayList<HashMap<String, String>> arraylist) {
			info = arraylist;
			mLayoutInflater = LayoutInflater.from(mContext);
		}
		public void update(ArrayList<HashMap<String, String>> arraylist) {
			info = arraylist;
			this.notifyDataSetChanged();
		}
		public int getCount() {
			return info.size();
		}
		public Object getItem(int position) {
			// Returns the position itself, not the map; callers use footerList directly.
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are reused, so every call resets the text color and icon for the current item.
			if (convertView == null)
				convertView = mLayoutInflater.inflate(R.layout.footer_item, null);
			HashMap<String, String> item = info.get(position);
			TextView subject = (TextView) convertView.findViewById(R.id.text),dot = (TextView) convertView.findViewById(R.id.dot);
			subject.setText(item.get("text"));
			String token = item.get("token"),picname;
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			String s=item.get("num");
			// Example: token "me" with curPage "me" gives picname "me_selected"; otherwise
			// "me_normal".
			if (token.equals(curPage)){
				picname = token + "_selected";
				subject.setTextColor(0xff45c01a);
			}else {
				picname = token + "_normal";
				subject.setTextColor(0xff7a7e83);
			}
			if(token.equals("home")){
				if(!MainActivity.num_home.equals("0")){
					dot.setText(MainActivity.num_home);
					dot.setVisibility(View.VISIBLE);
				}else{
					dot.setVisibility(View.GONE);
				}
			}else if(token.equals("service")){
				if(!MainActivity.num_service.equals("0")){
					dot.setText(MainActivity.num_service);
					dot.setVisibility(View.VISIBLE);
				}else{
					dot.setVisibility(View.GONE);
				}
			}else if(token.equals("bot")){
				// Only the bot branch changes msgdot instead of this cell's dot.
				if(!MainActivity.num_bot.equals("0")){
					msgdot.setVisibility(View.VISIBLE);
				}else{
					msgdot.setVisibility(View.GONE);
				}
			}else if(token.equals("zhidao")){
				if(!MainActivity.num_zhidao.equals("0")){
					dot.setText(MainActivity.num_zhidao);
					dot.setVisibility(View.VISIBLE);
				}else{
					dot.setVisibility(View.GONE);
				}
			}else if(token.equals("me")){
				if(!MainActivity.num_me.equals("0")){
					dot.setText(MainActivity.num_me);
					dot.setVisibility(View.VISIBLE);
				}else{
					dot.setVisibility(View.GONE);
				}
			}
			// Looks up the drawable by name, such as footer_me_selected, in Onez.packageName;
			// getIdentifier returns 0 when no such resource exists.
			int resID = mContext.getResources().getIdentifier(Onez.packageName + ":drawable/footer_" + picname, null, null);
			icon.setImageResource(resID);
			return convertView;
		}
	}
	
	public void Qrcode(String result){
		if(result.indexOf("&onez=")!=-1){
			String[] parts = result.split("&onez=");
			parts = (parts.length > 1 ? parts[1] : "").split("\\/");
			if (parts.length > 1 && parts[0].equals("page")) {
				Intent i = new Intent(this, PageActivity.class);
				i.putExtra("pagetype", "line");
				i.putExtra("action", parts[1]);
				startActivity(i);
			}
		}else{
			if(result.startsWith("http://")){
				Intent i = new Intent(this, WebActivity.class);
				i.putExtra("url", result);
				startActivity(i);
			}
		}
	}
	
	/**
	 * Codes 3, 4 and 6 act; 1, 2 and all other codes are ignored.
	 */
	private Handler pageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
			} else if (msg.what == 2) {
			} else if (msg.what == 3) { //Qrcode
				Intent i = new Intent(MainActivity.this, QrcodeActivity.class);
				startActivity(i);
			} else if(msg.what == 4){              //刷新底部导航
				// Lets a page redraw the badges after changing the static num_ counts.
				footerViewAdapter.notifyDataSetChanged();
			}else if(msg.what == 6){
				SelFooter("service");
			}
		}
	};
	
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // SYSTEM_HIGH_PRIORITY places this receiver ahead of lower-priority receivers for ordered
        // broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }
	
	public class MessageReceiver extends BroadcastReceiver {
        public MessageReceiver() {
        }
        @Override
        public void onReceive(Context context, Intent intent) {
    		// Notifications are cleared for every intent delivered here, before the action is
    		// checked.
    		Onez.deltip(context);
    		JPushInterface.clearAllNotifications(context);
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
            	// Only tabs whose isInit is set are reloaded; bot and zhidao are never reloaded
            	// here.
            	if(tab_home.isInit) tab_home.loadData(0);
    			if(tab_service.isInit) tab_service.loadData(0);
    			if(tab_me.isInit) tab_me.loadData(0);
            }
        }
    }
	
	@Override
	protected void onDestroy() {
		Onez.editor.putBoolean("running", false);
		Onez.editor.commit();
		isForeground = false;
		// The receiver comes from registerMessageReceiver in onCreate; unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		unregisterReceiver(mMessageReceiver);
		Loading.hide();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		JPushInterface.clearAllNotifications(context);
		Onez.deltip(getApplicationContext());
		isForeground = true;
		if(tab_home.isInit) tab_home.loadData(0);
		if(tab_service.isInit) tab_service.loadData(0);
		// Me is reloaded only when it is the current tab, while home and service reload whenever
		// they are initialized.
		if(curPage.equals("me")){
			if(tab_me.isInit) tab_me.loadData(0); 
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Every activity result goes to PhotoUpload first, whatever the request code.
		PhotoUpload.onActivityResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
