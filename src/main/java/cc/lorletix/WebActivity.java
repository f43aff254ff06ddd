/*
 * Hosts the page given by the intent's url in a Web view and lets that page drive the header
 * through a JavaScript object named "win". When a page starts loading, the Loading overlay and a
 * placeholder title appear; the overlay is hidden three seconds after the page finishes. The
 * script calls event, ready and setRight each post a message to pageHandler: what 1 sets the
 * title, what 2 passes data to OnezPage.Event, and what 3 stores json_data and shows a text or
 * icon right button. Clicking that button passes the stored json_data back through OnezPage.Event.
 */
package cc.lorletix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import onez.api.Loading;
import onez.common.DownApk;
import onez.common.Onez;
import onez.widget.OnezPage;
import onez.widget.Web;

import org.json.JSONException;
import org.json.JSONObject;

// 进入网页
public class WebActivity extends Activity {
	
	private TextView Ti;
	private Context context;
	private LayoutInflater inflater;
	private ViewGroup main;
	private Web web;
	private ImageButton headerLeft2;
	private Button headerLeft;
	private Button headerRight;
	private ImageButton headerRight2;
	/**
	 * Empty until the page calls setRight; both right buttons pass this value to OnezPage.Event.
	 */
	public String json_data = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.inflater = getLayoutInflater();
		this.context = this;

		main = (ViewGroup) inflater.inflate(R.layout.page_web, null);
		setContentView(main);

		Button headerLeft = (Button) findViewById(R.id.headerLeft);
		headerLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		headerRight = (Button) findViewById(R.id.headerRight);
		headerRight.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   OnezPage.Event(WebActivity.this, json_data);
			   }
		});
		
		headerRight2 = (ImageButton) findViewById(R.id.headerRight2);
		headerRight2.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   OnezPage.Event(WebActivity.this, json_data);
			   }
		});
		
		Ti = (TextView)findViewById(R.id.text);
		
		String url = "";
		
		Intent intent = this.getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			// A missing url closes the page before the Web view is set up.
			if(url==null) { finish(); return; }
		}

		web = (Web)findViewById(R.id.web);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the view never follows a link on its own. Links that
				// DownApk.CheckApk does not flag are loaded again in this view, and flagged ones
				// are not loaded here at all.
				if(!DownApk.CheckApk(url)) {
					view.loadUrl(url);// 不是安装包则在本页打开
				}
				return true;
			}
			
			@Override  
		    public void onPageStarted(WebView view, String url, Bitmap favicon)  
		    {  
		        super.onPageStarted(view, url, favicon); 
		        
		        Loading.show(main, inflater);
		        
		        Ti.setText("正在读取");
		    } 
			
			@Override
		    public void onPageFinished(WebView view, String url)  
		    {  
		        super.onPageFinished(view, url);  
		        
		        // Hides the overlay 3000 ms after the page finishes, not at the moment it
		        // finishes.
		        new Handler().postDelayed(new Runnable(){    
	                public void run() {    
	                    Loading.hide();
	                }    
	            }, 3000L);
		    } 
		});

		web.setWebChromeClient(new WebChromeClient() {
			@Override  
			public void onProgressChanged(WebView view, int progress) {
            }
			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
				// A script closing its window also closes this activity.
				finish();
			}  
			
			@Override
			public void onReceivedTitle(WebView view,
	                String title){
				super.onReceivedTitle(view,title);
				// Titles containing "portal.example" are ignored, so the header keeps "正在读取" or
				// whatever ready() set.
				if(title.indexOf("portal.example")==-1) {
					Ti.setText(title);
				}
			}
		});

		web.stopLoading();
		// Scripts reach the JsObject methods marked with @JavascriptInterface as window.win.
		web.addJavascriptInterface(new JsObject(), "win");
		
		OpenUrl(url);
	}

	public void OpenUrl(String url){
		web.loadUrl(url);
	}
	
	@Override
	protected void onDestroy() {
		Loading.hide();
		if (web != null) {
			// Loads a blank page on destroy so the current page stops running.
			web.loadUrl("about:blank");
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Bridge methods called from page scripts. Each one posts a Message to pageHandler, whose what
	 * code selects the action.
	 */
	class JsObject {
		@Override
		@JavascriptInterface
		public String toString() {
			return "win";
		}
		
		@JavascriptInterface
		public void event(final String data){
		    Handler mHandler = new android.os.Handler();//发送消息用的
		    mHandler.post(new Runnable() {//发送消息
			    @Override
			    public void run() {
    				Message m = pageHandler.obtainMessage();
    				m.what = 2;
    				m.obj = data;
    				pageHandler.sendMessage(m);
			    }
		    });
		}
		
		@JavascriptInterface
		public void ready(final String text) {
		    Handler mHandler = new android.os.Handler();//发送消息用的
		    mHandler.post(new Runnable() {//发送消息
			    @Override
			    public void run() {
    				Message m = pageHandler.obtainMessage();
    				m.what = 1;
    				m.obj = text;
    				pageHandler.sendMessage(m);
			    }
		    });
		}
		
		@JavascriptInterface
		public void setRight(final String data) {
		    Handler mHandler = new android.os.Handler();//发送消息用的
		    mHandler.post(new Runnable() {//发送消息
			    @Override
			    public void run() {
			    	Onez.Log("json_data:"+data);
    				Message m = pageHandler.obtainMessage();
    				m.what = 3;
    				m.obj = data;
    				pageHandler.sendMessage(m);
			    }
		    });
		}
	}
	
	
	private Handler pageHandler = new Handler() {
		public void handleMessage(final Message msg) {
			
			// Every message hides the overlay, so a page that calls ready early clears it before
			// the 3 s delay ends.
			Loading.hide();
			
			if (msg.what == 1) {
				Ti.setText((String)msg.obj);
			} else if (msg.what == 2) {
				final String data = (String)msg.obj;
				OnezPage.Event(WebActivity.this, data);
			} else if (msg.what == 3) {
				try {
					json_data = (String)msg.obj;
					
					JSONObject obj = new JSONObject(json_data);
					String icon = Onez.getStr(obj,"icon");
					// An empty icon shows the text button with "subject"; otherwise only the image
					// button is shown, loaded from the icon URL.
					if(icon.equals("")) {
						headerRight.setVisibility(View.VISIBLE);
						headerRight.setText(Onez.getStr(obj,"subject"));
					} else {
						headerRight2.setVisibility(View.VISIBLE);
						Onez.SetImageUrl(headerRight2, icon);
					}
				} catch (JSONException e1) { e1.printStackTrace(); }
			}
		}
	};

}
