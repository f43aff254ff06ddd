/*
 * Hosts an OnezPage that loads the server page findfriend as a list, and finishes the activity
 * when the page posts a message with what 1 to pageHandler.
 */
package cc.lorletix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import onez.widget.OnezPage;

/**
 * 添加朋友：服务器页面 findfriend（找朋友的方式，如通讯录、雷达、二维码），返回键关闭。
 */
public class FindfriendActivity extends Activity {
	private OnezPage page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_page);
		page = (OnezPage) findViewById(R.id.page);
		page.pageHandler = pageHandler;
		page.init(OnezPage.PAGE_LISTVIEW, "添加朋友", "findfriend");
	}

	private Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1)
				finish();
		}
	};

	@Override
	protected void onResume() {
		// timer_running follows visibility: it is on while the activity is resumed and off while
		// it is paused.
		page.timer_running = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		page.timer_running = false;
		super.onPause();
	}
}
