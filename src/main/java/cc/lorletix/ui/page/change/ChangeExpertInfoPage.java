/*
 * Page for editing the expert introduction, with a title bar whose left text cancels and whose
 * right text saves. update() fills the field from the stored user, and a text watcher blocks emoji
 * input and switches the save button on or off as text appears. Saving checks for empty text and a
 * network connection, then posts the text. Only a result of "0" stores the new value in the user
 * record and closes the activity.
 */
package cc.lorletix.ui.page.change;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.User;
import cc.lorletix.ui.page.BasePage;
import cc.lorletix.util.Constant;
import cc.lorletix.util.EmojiUtil;
import com.example.librarythinktank.util.MyHttpUtil;
import cc.lorletix.util.StatusBarUtils;

import com.example.librarythinktank.util.DialogUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.NetUtil;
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
 * The page is also the click listener for both title texts, and onClick tells them apart by view
 * id.
 */
public class ChangeExpertInfoPage extends BasePage implements
        View.OnClickListener {
    private RelativeLayout rl_title;
    private TextView tv_title;
    private TextView tv_title_text1;
    private TextView tv_title_text2;
    private EditText et_expert_info;
    /**
     * Holds the trimmed text from the last save click; the success callback writes this same value
     * into the user record.
     */
    private String expertInfo;
    private ProgressDialog showWaitDialog;
    private View view;

    public ChangeExpertInfoPage(Activity activity) {
        super(activity);
    }

    @Override
    public View initView() {
        view = View.inflate(mContext, R.layout.pager_change_expert_info, null);
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        // Pushes the title bar below the status bar by adding the status bar height as its margin.
        StatusBarUtils.setViewMarginToStatusBarHeight(mContext, rl_title);
        findViewById();
        intView();
        return view;
    }

    private void findViewById() {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title_text1 = (TextView) view.findViewById(R.id.tv_title_text1);
        tv_title_text2 = (TextView) view.findViewById(R.id.tv_title_text2);
        et_expert_info = (EditText) view.findViewById(R.id.et_expert_info);
    }

    private void intView() {
        tv_title.setText(ResourcesUtil.getString(R.string.expert_introduc));
        tv_title_text1.setText(ResourcesUtil.getString(R.string.btn_cancel));
        tv_title_text2.setText(ResourcesUtil.getString(R.string.btn_save));
        tv_title.setVisibility(View.VISIBLE);
        tv_title_text1.setVisibility(View.VISIBLE);
        tv_title_text2.setVisibility(View.VISIBLE);
        tv_title_text1.setOnClickListener(this);
        tv_title_text2.setOnClickListener(this);
        // The watcher undoes any change that inserts emoji. beforeTextChanged saves the whole text
        // and the cursor end, and onTextChanged restores that saved text when the new characters
        // contain emoji.
        et_expert_info.addTextChangedListener(new TextWatcher() {
            private int cursorPos;
            private String inputAfterText;
            // Set just before the watcher's own setText call, so the nested callbacks that the
            // call fires neither record that text nor check it again.
            private boolean resetText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText) {
                    if (count >= 2) {//表情符号的字符长度最小为2
                        // Example: the field holds "ab" with the cursor at 2 and a two-character
                        // emoji is typed, so cursorPos=2 and count=2. The length 4 is at least
                        // 2+2, so characters 2 to 4 are checked. The bound stops subSequence from
                        // throwing.
                        if (s.length() >= cursorPos + count) {
                            CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                            if (EmojiUtil.containsEmoji(input.toString())) {
                                resetText = true;
                                ToastUtils.showInCenter(ResourcesUtil.getString(R.string.emoji));//是表情符号就将文本还原为输入表情符号之前的内容
                                // Calls this watcher again, which clears resetText in the else
                                // branch below; afterTextChanged still runs and updates the save
                                // button for the restored text.
                                et_expert_info.setText(inputAfterText);
                                CharSequence text = et_expert_info.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    // Puts the cursor at the end of the restored text.
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                    }
                } else {
                    // The nested change from setText lands here, and clearing the flag lets the
                    // next real edit be checked again.
                    resetText = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    cursorPos = et_expert_info.getSelectionEnd();
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Counts untrimmed length, so spaces alone enable save; onClick trims and rejects
                // that case with the empty-text toast.
                if (length > 0) {
                    changeSaveButtonStyle(true);
                } else {
                    changeSaveButtonStyle(false);
                }
            }
        });
        // Must run after setOnClickListener, which makes the view clickable, so the save text
        // starts disabled until the field has text.
        changeSaveButtonStyle(false);
    }

    /**
     * Turns the save text on or off by both clickability and color. Once it is not clickable, taps
     * on it never reach onClick.
     */
    private void changeSaveButtonStyle(boolean isEnable) {
        if (isEnable) {
            tv_title_text2.setClickable(true);
            tv_title_text2.setTextColor(ResourcesUtil.getColor(R.color.title_pre));
        } else {
            tv_title_text2.setClickable(false);
            tv_title_text2.setTextColor(ResourcesUtil.getColor(R.color.title_def));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_text1:
                // Cancel closes the host activity without sending anything, so edits are dropped.
                activity.finish();
                break;
            case R.id.tv_title_text2:
                expertInfo = et_expert_info.getText().toString().trim();
                LogUtil.eY("expertInfo:" + expertInfo);
                // The button can only be clickable when the untrimmed length is above zero, so
                // this catches text made only of spaces.
                if (StringUtil.isEmpty(expertInfo)) {// 如果内容为空
                    ToastUtils.showInCenter(ResourcesUtil.getString(R.string.introduc_empty));
                    break;
                }
                if (!NetUtil.isHasNetWork()) {
                    ToastUtils.showInCenter(ResourcesUtil.getString(R.string.error_net));
                    break;
                }
                resetExpertInfo();
                break;
            default:
                break;
        }
    }

    /**
     * The obj argument is ignored; the field is filled from the user loaded at construction. Empty
     * or missing text leaves the field blank and save disabled. Text set here passes through the
     * same watcher as typed input.
     */
    @Override
    public void update(Object obj) {
        if (user != null) {
            String jieshao = user.getExpertinfo();
            // Converts the stored introduction with StringUtil.html before showing it.
            jieshao = StringUtil.html(jieshao);
            if (!StringUtil.isEmpty(jieshao)) {
                et_expert_info.setText(jieshao);
                // Puts the cursor at the end so typing continues after the existing text.
                et_expert_info.setSelection(jieshao.length());
                changeSaveButtonStyle(true);
            }
        }
    }

    /**
     * Posts the user id and the trimmed text. The wait dialog opens in onStart and closes first
     * thing in both failure and success.
     */
    private void resetExpertInfo() {
        RequestParams params = Constant.getRequestParams();
        params.addBodyParameter("uid", user.getUid());
        params.addBodyParameter("content", expertInfo);
        MyHttpUtil.doPost("http://backend.example/api/SeekingBeautyUser/updateExpertInfo",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        showWait(ResourcesUtil.getString(R.string.introduc_changeing));
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        closeWait();
                        ToastUtils.showInCenter(ResourcesUtil.getString(R.string.error_net));
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        closeWait();
                        LogUtil.eY(responseInfo.result);
                        try {
                            JSONObject jsonObj = new JSONObject(responseInfo.result);
                            // getString throws JSONException when a key is missing, so a reply
                            // without "result" or "info" ends in the JSON error toast and the page
                            // stays open.
                            String result = jsonObj.getString("result");
                            String info = jsonObj.getString("info");
                            if (!StringUtil.isEmpty(info)) {
                                ToastUtils.showInCenter(info);
                            }
                            // Any result other than "0" shows only the server's info text and
                            // leaves the page open for another try.
                            if ("0".equals(result)) {
                                user.setExpertinfo(expertInfo);
                                // Writes the changed user back to storage so later pages that read
                                // the user see the new introduction.
                                User.putUser(mContext, user);
                                activity.finish();
                            }
                        } catch (JSONException e) {
                            ToastUtils.showInCenter(ResourcesUtil.getString(R.string.error_json));
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Keeps the dialog in a field so closeWait can close the same instance from the callback.
     */
    private void showWait(String msg) {
        showWaitDialog = DialogUtil.showWaitDialog(activity, msg);
    }

    private void closeWait() {
        DialogUtil.closeWaitDialog(showWaitDialog);
    }
}
