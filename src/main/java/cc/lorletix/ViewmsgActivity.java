/*
 * Shows a single message. The intent's message text appears at once, then the message and info
 * fetched by the intent's id replace it. A Loading overlay covers the page during the request and
 * is hidden when a what==2 or what==3 reply arrives, and again in onDestroy.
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
import android.widget.TextView;
import android.widget.Toast;

import onez.api.Loading;
import onez.common.Onez;
import onez.common.RemoteData;

import org.json.JSONException;
import org.json.JSONObject;

// 单独消息
public class ViewmsgActivity extends Activity {
	
	private Context context;
	private LayoutInflater inflater;
	private ViewGroup main;
	private String id="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.inflater = getLayoutInflater();
		this.context = this;

		main = (ViewGroup) inflater.inflate(R.layout.page_viewmsg, null);
		setContentView(main);

		Button headerLeft = (Button) findViewById(R.id.headerLeft);
		headerLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TextView content = (TextView) findViewById(R.id.content);
		Intent intent = this.getIntent();
		// Without an intent no request is made, and the page keeps only its layout text.
		if (intent != null) {
			String message = intent.getStringExtra("message");
			id = intent.getStringExtra("id");
			if(message!=null) content.setText(message);
			Loading.show(main, inflater);
			
			final RemoteData remotedata = new RemoteData();
			remotedata.load(Onez.homepage + "/onez.php?action=viewmsg&id="+id+"&udid="+ Onez.udid, new Handler() {
				public void handleMessage(final Message msg) {
					// what==2 carries the response bytes under "data", decoded with the platform
					// default charset.
					if (msg.what == 2) {
						Loading.hide();
						String data = new String(msg.getData().getByteArray("data"));
						try {
							final JSONObject obj = new JSONObject(data);
							// Looked up again because the outer content variable is not final and
							// cannot be captured here.
							TextView content = (TextView) findViewById(R.id.content);
							content.setText(Onez.getStr(obj,"message"));
							TextView info = (TextView) findViewById(R.id.info);
							info.setText(Onez.getStr(obj,"info"));
							
						} catch (JSONException e) {
							e.printStackTrace();
							// Unlike the agree and disagree page, a parse failure is reported
							// through Onez.ShowError rather than a toast.
							Onez.ShowError(e.getMessage());
						}
					} else if (msg.what == 3) {
						Loading.hide();
						Toast.makeText(context,"网络连接失败,请稍候重试!",Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		Loading.hide();
		super.onDestroy();
	}
}
