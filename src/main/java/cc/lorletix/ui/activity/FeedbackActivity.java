/*
 * Collects free-text feedback and posts it with the stored user's uid. A TextWatcher on the input
 * shares three fields across its callbacks. beforeTextChanged saves the text and cursor, and
 * onTextChanged rolls the text back to that saved copy when an insertion of two or more chars
 * contains emoji. afterTextChanged enables the send label only while the trimmed text is
 * non-empty. Pressing send shows a wait dialog for the request, and a response whose result is "0"
 * closes the screen; the back icon and the back key both hide the keyboard before finishing.
 */
package cc.lorletix.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.User;
import cc.lorletix.util.Constant;
import cc.lorletix.util.EmojiUtil;
import com.example.librarythinktank.util.MyHttpUtil;
import cc.lorletix.util.StatusBarUtils;
import cc.lorletix.util.Util;

import com.example.librarythinktank.util.DialogUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.StringUtil;
import com.example.librarythinktank.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * */
public class FeedbackActivity extends Activity {

	private ImageView iv_back;
	private TextView tv_title;
	/**
	 * Title-bar text used as the send button; it starts disabled and the text watcher toggles it.
	 */
	private TextView tv_text2;
	private EditText et_feedback;
	/**
	 * Loaded once in onCreate; its uid is sent with every submission.
	 */
	private User user;
	/**
	 * Set in the request's onStart and closed in both onFailure and onSuccess.
	 */
	private ProgressDialog showWaitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		StatusBarUtils.setViewMarginToStatusBarHeight(getApplicationContext(),
				rl_title);

		et_feedback = (EditText) findViewById(R.id.et_feedback);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(ResourcesUtil
				.getString(R.string.fragment_about_xunmei_suggest));
		tv_title.setVisibility(View.VISIBLE);
		iv_back.setVisibility(View.VISIBLE);

		tv_text2 = (TextView) findViewById(R.id.tv_title_text2);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// Read before initView runs, so the send handler has a user to take the uid from.
		user = User.getUser(this);

		// 弹出输入键盘
		Util.showSoftKeyboard(this, et_feedback);

		initView();
	}

	/**
	 * 回退
	 */
	private void goBack() {
		// 隐藏键盘
		Util.hideSoftKeyboard(FeedbackActivity.this);
		FeedbackActivity.this.finish();
	}

	/**
	 * 重写此方法以监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The back key is consumed here and true is returned, so the default back handling does
		// not run as well.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 判断非法字符
	 */
	private void initView() {

		et_feedback.addTextChangedListener(new TextWatcher() {
			// Set just before the watcher restores the text itself. That setText call fires the
			// callbacks again, and this flag makes that pass skip the snapshot and the emoji
			// check; onTextChanged then clears it.
			private boolean resetText;
			private int cursorPos;
			private String inputAfterText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (resetText) {
					resetText = false;
				} else if (count >= 2) {
					if (s.length() >= (cursorPos + count)) {
						// Takes the inserted run from the cursor position saved before the change,
						// not from start. For example, cursorPos 5 and count 2 on a 7-char text
						// gives chars 5 up to 7.
						CharSequence input = s.subSequence(cursorPos, cursorPos
								+ count);
						boolean emoji = EmojiUtil.containsEmoji(input
								.toString());
						if (emoji) {
							resetText = true;
							ToastUtils.showInCenter(ResourcesUtil
									.getString(R.string.emoji));
							// Restores the text as it was before the insertion, dropping the whole
							// inserted run, not only its emoji.
							et_feedback.setText(inputAfterText);
							// 重新设置新的光标位置
							Editable text = et_feedback.getText();
							if (text instanceof Spannable) {
								Spannable spanText = (Spannable) text;
								// Places the cursor at the end of the restored text.
								Selection.setSelection(spanText, text.length());
							}
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (resetText) {
					return;
				}
				cursorPos = et_feedback.getSelectionEnd();
				// 这里用s.toString()而不直接用s是因为如果用s，
				// 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
				// inputAfterText也就改变了，那么表情过滤就失败了
				inputAfterText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so whitespace-only input keeps the send label disabled.
				String input = et_feedback.getText().toString().trim();
				if ((input != null) && (input.length() > 0)) {
					tv_text2.setEnabled(true);
				} else {
					tv_text2.setEnabled(false);
				}
			}
		});

		tv_text2.setVisibility(View.VISIBLE);
		tv_text2.setText(ResourcesUtil.getString(R.string.btn_send));
		tv_text2.setEnabled(false);
		tv_text2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The body carries the shared base parameters plus uid and the raw, untrimmed
				// content.
				RequestParams params = Constant.getRequestParams();
				params.addBodyParameter("uid", user.getUid());
				params.addBodyParameter("content", et_feedback.getText()
						.toString());

				// 问题提交
				MyHttpUtil
						.doPost("http://pad.service-host.example/api/SeekingBeautyUser/submitFeedback",
								params, new RequestCallBack<String>() {
									@Override
									public void onStart() { // 开始加载

										showWaitDialog = DialogUtil
												.showWaitDialog(
														FeedbackActivity.this,
														ResourcesUtil
																.getString(R.string.feedback_submit));
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) { // 加载失败
										DialogUtil
												.closeWaitDialog(showWaitDialog);
										ToastUtils.showInCenter(ResourcesUtil
												.getString(R.string.error_net));
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										DialogUtil
												.closeWaitDialog(showWaitDialog); // 加载成功
										try {
											// A missing result or info key throws JSONException
											// and ends in the error toast instead.
											JSONObject jsonObj = new JSONObject(
													responseInfo.result);
											String result = jsonObj
													.getString("result");
											String info = jsonObj
													.getString("info");
											// The server message is shown whatever the result, so
											// a non-zero result still shows its message.
											if (!StringUtil.isEmpty(info)) {
												ToastUtils.showInCenter(info);
											}
											// Only result "0" closes the screen; any other value
											// leaves the typed text in place.
											if ("0".equals(result)) { // 意见反馈保存成功
												finish();
											}
										} catch (JSONException e) {
											ToastUtils
													.showInCenter(ResourcesUtil
															.getString(R.string.error_json));
											e.printStackTrace();
										} finally {
											// Runs after a parsed response and after a parse error
											// alike.
											Util.hideSoftKeyboard(FeedbackActivity.this);
										}
									}
								});
			}
		});
	}

}
