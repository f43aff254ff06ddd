/*
 * Shows the agreement page. After it sets up the title bar and a WebView, initData asks the rules
 * endpoint for an address and loads it into the WebView, with a wait dialog while the request
 * runs. Network failures, a non-zero result and an unreadable body each show a toast, and links
 * followed inside the page stay in the same WebView.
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

public class PrivacyPolicyActivity extends Activity {
	WebView  wv_privacy;
	ImageView iv_back;
	
	TextView tv_title;
	/**
	 * Set only when a request starts, so it stays null if the network check fails; onDestroy
	 * allows for that.
	 */
	ProgressDialog progressDialog;
	String  url = "www.baidu.com";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		StatusBarUtils.setViewMarginToStatusBarHeight(getApplicationContext(), rl_title);
		initView();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title); 
		tv_title.setText(ResourcesUtil.getString(R.string.fragment_about_xunmei_copy));
		tv_title.setVisibility(View.VISIBLE);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				PrivacyPolicyActivity.this.finish();
			}
		});
		wv_privacy = (WebView)findViewById(R.id.wv_privacy);
		// The agreement is a plain page from a cleartext answer: it needs no JavaScript.
		wv_privacy.getSettings().setJavaScriptEnabled(false);
		
		wv_privacy.setWebViewClient(new MyWebViewClient());
	}

	private void initData() {
		// With no network the request is skipped, so no dialog is created.
		if (!NetUtil.isNetworkAvailable()) {
			 ToastUtils.showInCenter( ResourcesUtil.getString(R.string.error_net));
			 return;
		} else {
			progressDialog = DialogUtil.showWaitDialog(PrivacyPolicyActivity.this, ResourcesUtil.getString(R.string.data_requesting));
		}
		RequestParams params = Constant.getRequestParams();
		// Asynchronous: each callback dismisses the wait dialog before handling the answer.
		MyHttpUtil.doPost("http://api.example/api/SeekingBeautyUser/getRule", params, new RequestCallBack<String>() {	
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				progressDialog.dismiss();
				ToastUtils.showInCenter( ResourcesUtil.getString(R.string.error_net));
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialog.dismiss();
				
				String resultStr = responseInfo.result;
				JSONObject obj = null;
				try{
					obj = new JSONObject(resultStr);
					String result = obj.getString("result");
					if ("0".equals(result)) {
						   // The content field is passed to loadUrl, so it is used as the address
						   // of the page, not rendered as text.
						   String content = obj.getString("content");
						   LogUtil.eY("privacyPolicy  url content:"+ content);
						   wv_privacy.loadUrl(content);
					} else {
						ToastUtils.showInCenter(ResourcesUtil.getString(R.string.error_json));
					}
				}catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showInCenter(ResourcesUtil.getString(R.string.error_json));
					return;
				}
			}
		});
		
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
	 * Handles every link itself by loading it in the same view and returning true to mark it as
	 * handled.
	 */
	private class MyWebViewClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
