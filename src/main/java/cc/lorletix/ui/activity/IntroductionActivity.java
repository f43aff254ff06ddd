/*
 * Fetches a function-introduction page from the server and shows it in a WebView. onCreate fits
 * the title bar below the status bar, initView wires the back icon and the WebView, and initData
 * then requests the content. It sends the request only when a network is available and holds a
 * wait dialog open until the callback. On result "0" the returned HTML is wrapped by wrapHtml and
 * loaded as a page; other results and parse errors show an error toast.
 */
package cc.lorletix.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.util.Constant;
import cc.lorletix.util.StatusBarUtils;

import com.example.librarythinktank.util.DialogUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.MyHttpUtil;
import com.example.librarythinktank.util.NetUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroductionActivity extends Activity{
	
	public static String INTRODUCTION_URL;
	ImageView iv_back;
	TextView tv_title;
	WebView wv_introduct;
	/**
	 * Created only when a request starts, so it stays null when no network was found; onDestroy
	 * checks for that.
	 */
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		StatusBarUtils.setViewMarginToStatusBarHeight(getApplicationContext(),
				rl_title);
		initView();
		initData();
		
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title= (TextView) findViewById(R.id.tv_title);
		tv_title.setText(ResourcesUtil.getString(R.string.fragment_about_xunmei_fuc_introduce));
		tv_title.setVisibility(View.VISIBLE);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wv_introduct = (WebView) findViewById(R.id.wv_introduction); 
		// Needed for the image-resizing script that wrapHtml puts in the page.
		wv_introduct.getSettings().setJavaScriptEnabled(true);
		
		wv_introduct.setWebViewClient(new MyWebViewClient());
	}
	
	
		 /**
		  * Loads each clicked link in this same WebView instead of handing it to another app;
		  * returning true marks the load as handled here.
		  */
		 private class MyWebViewClient extends WebViewClient {
		  @Override 
		   public boolean shouldOverrideUrlLoading(WebView view, String url) { 
		      view.loadUrl(url);
		      return true; 
		  } 
		}
		
	private void initData() {
		// Without a network only a toast is shown and the WebView stays empty.
		if(!NetUtil.isNetworkAvailable()){
			
			ToastUtils.showInCenter(ResourcesUtil.getString(R.string.error_net));
		}else{
			progressDialog = DialogUtil.showWaitDialog(this, ResourcesUtil.getString(R.string.data_requesting));
			RequestParams params = Constant.getRequestParams();
		
			MyHttpUtil.doPost("http://pad.service-host.example/api/SeekingBeautyUser/getAboutInfo", params, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					LogUtil.eY("Introduction  initData onFailure");
					// progressDialog was set just before the request, so it is non-null here.
					progressDialog.dismiss();
					ToastUtils.showInCenter(ResourcesUtil.getString(R.string.error_net));
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					progressDialog.dismiss();
					String resultStr = responseInfo.result;
					try {
						JSONObject obj = new JSONObject(resultStr);
						String result = obj.getString("result");
						if("0".equals(result)){
							// Read only on result "0"; a missing content key still throws and
							// lands in the catch.
							String content = obj.getString("content");
							content = wrapHtml(content);
							wv_introduct.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);// 这种写法可以正确解码
							
						}else{
							ToastUtils.showInCenter(ResourcesUtil.getString(R.string.error_json));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showInCenter(ResourcesUtil.getString(R.string.error_json));
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still pending when the screen is left must not keep its dialog open.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Puts content in a page whose onload script sets each img to full width with automatic
	 * height, so images scale to the WebView width and keep their aspect ratio.
	 */
	private String wrapHtml(String content){
		  String html = "<html>";
			html += "<head>";
			html += "<script type='text/javascript'>";
			html += "window.onload = function(){\n" +
					"var $img = document.getElementsByTagName('img');\n" +
					"for(var p in  $img){\n" +
					" $img[p].style.width = '100%';\n" +
					"$img[p].style.height ='auto'\n" +
					"}\n" +
					"}";
			html += "</script>";
			html += "</head>";
			html += "<body>";
			html += "<html>" + content +"</html>";

			return html;
	}
	
}
