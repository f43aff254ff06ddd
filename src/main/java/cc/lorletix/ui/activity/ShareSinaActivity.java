/*
 * Lets the user edit the text of a share to Sina before sending it. The Share from the "myShare"
 * extra supplies a link, prefixed with "//", and prefill text for the editor. A 140-character
 * total budget minus the link length limits the editor, and a counter shows what remains. Send
 * appends the link to the edited text, hands the updated Share to a SharePopupWindow and calls its
 * showShareSina before closing; Cancel just closes.
 */
package cc.lorletix.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.Share;
import cc.lorletix.ui.popupwindow.SharePopupWindow;
import cc.lorletix.util.StatusBarUtils;
import cc.lorletix.util.Util;

import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.ResourcesUtil;

public class ShareSinaActivity extends Activity implements View.OnClickListener{

	private TextView tv_cancel;
	private TextView tv_send;
	private TextView tv_title;
	private TextView tv_tips;
	private EditText ed;
	/**
	 * count holds the link length; lastCount is how many characters the editor may hold.
	 */
	int count = 0,lastCount=0;

	private SharePopupWindow sharePopupWindow;
	private Share shareBean;
	private String linkStr;
	private String defContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_sina);
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		StatusBarUtils.setViewMarginToStatusBarHeight(getApplicationContext(), rl_title);
		
		LogUtil.eY("ShareSinaActivity 1");
		
		// Must be read before initView, which passes shareBean to the SharePopupWindow.
		shareBean = getIntent().getExtras().getParcelable("myShare");
		
		LogUtil.eY("ShareSinaActivity 2");
		
		initView();
		
		LogUtil.eY("ShareSinaActivity 3");
		
		linkStr = "//" + shareBean.getUrl();
		count = linkStr.length();
		
		// Example: a 30-character URL makes a 32-character link, leaving 108 characters for the
		// text.
		lastCount = 140 - count;

		defContent = shareBean.getText().trim();
		
		LogUtil.eY("ShareSinaActivity 4");
		
		// Too-long default text is cut to lastCount - 1 characters; with lastCount 108, a
		// 200-character text keeps 107 and the counter shows 1.
		if(defContent.length() > lastCount){

			defContent = (String) defContent.subSequence(0, lastCount - 1);
		}
		ed.setText(defContent);
		
		LogUtil.eY("ShareSinaActivity 5");
		
		tv_tips.setText(new StringBuilder().append(lastCount - defContent.length()).toString());
        ed.setSelection(defContent.length());

		LogUtil.eY("ShareSinaActivity 6");
        
		Util.showSoftKeyboard(this, ed);
		
		LogUtil.eY("ShareSinaActivity 7");
		
		tv_cancel.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		
		// Added after the initial setText so the prefill doesn't pass through the watcher; the
		// counter was set by hand above.
		ed.addTextChangedListener(myTextWatcher);
		
		LogUtil.eY("ShareSinaActivity 8");
	}
	
	private void initView(){
		tv_cancel = (TextView) findViewById(R.id.tv_title_text1);
		tv_send = (TextView) findViewById(R.id.tv_title_text2);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		ed = (EditText) findViewById(R.id.et_share_sina);
		
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setText(ResourcesUtil.getString(R.string.pager_share_quxiao));
		
		tv_send.setVisibility(View.VISIBLE);
		tv_send.setText(ResourcesUtil.getString(R.string.pager_share));
		
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText(ResourcesUtil.getString(R.string.pager_share_sina));
		
		sharePopupWindow = new SharePopupWindow(shareBean, this);
	}
	
	private void shareToSina(){

    	String sendContent = ed.getText().toString();
        // The link is appended only here, after editing, so the user never edits it, yet it still
        // counts against the 140.
        sendContent = new StringBuilder().append(sendContent).append(linkStr).toString();
        
        shareBean.setText(sendContent);
        
        sharePopupWindow.setShareBean(shareBean);
        sharePopupWindow.showShareSina();
        
        finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_text1:

			finish();
			break;
		case R.id.tv_title_text2:

			shareToSina();
			break;
		}
	}

	private TextWatcher myTextWatcher = new TextWatcher() {  
         
        public void onTextChanged(CharSequence s, int start, int before, int count) { //s:变化后的所有字符  
           
        }  
 
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) //s:变化前的所有字符  
        {  
        }  
 
        public void afterTextChanged(Editable s) //s:变化后的所有字符  
        { 
        	
        	int num = s.length();
        	
        	// Over the limit, the text is cut to lastCount - 1 characters and the cursor is put at
        	// its end. That setText re-enters this watcher with a length under the limit, so it
        	// recurses only once, and the outer call then sets the counter to 0.
        	if(num > lastCount){
        		
        		ed.setText(s.subSequence(0, lastCount - 1));
        		ed.setSelection(lastCount - 1);
        		
        		tv_tips.setText("0");
        	}
        	else{
        		
        		tv_tips.setText(new StringBuilder().append(lastCount - num).toString());
        	}
        } 
    }; 
}
