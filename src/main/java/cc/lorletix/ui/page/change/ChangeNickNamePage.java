/*
 * Page for changing the nickname, built like the expert-introduction page. update() fills the
 * field from the stored user, and a text watcher undoes emoji input and enables save only for text
 * that is not blank. Saving rejects blank or unchanged names, then posts the new name. Only a
 * result of "0" stores it, broadcasts the user-change action and closes the activity.
 */
package cc.lorletix.ui.page.change;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.User;
import cc.lorletix.receiver.UserReceiver;
import cc.lorletix.ui.page.BasePage;
import cc.lorletix.util.Constant;
import cc.lorletix.util.EmojiUtil;
import com.example.librarythinktank.util.MyHttpUtil;
import cc.lorletix.util.StatusBarUtils;

import com.example.librarythinktank.util.DialogUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.StringUtil;
import com.example.librarythinktank.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNickNamePage extends BasePage implements
        View.OnClickListener {
    private EditText ed_nickname;
    private RelativeLayout rl_title;
    private TextView tv_title;
    private TextView tv_title_text1;
    private TextView tv_title_text2;
    private String nickName;
    private ProgressDialog showWaitDialog;
    private View view;

    public ChangeNickNamePage(Activity activity) {
        super(activity);
    }

    @Override
    public View initView() {
        // Everything after inflating needs view set first, because the lookups and the watcher use
        // it.
        view = View.inflate(mContext, R.layout.pager_change_nickname, null);
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        StatusBarUtils.setViewMarginToStatusBarHeight(mContext, rl_title);
        findViewById();
        intView();
        // Attached after findViewById and intView, because it refers to ed_nickname and
        // tv_title_text2.
        ed_nickname.addTextChangedListener(new TextWatcher() {
            private int cursorPos;
            private String inputAfterText;
            // Set before the watcher's own setText so the nested callbacks that the call fires are
            // skipped once and the restored text is not recorded or checked again.
            private boolean resetText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText) {
                    if (count >= 2) {//表情符号的字符长度最小为2
                        // The inserted run starts at start, also when it replaced a selection.
                        if (s.length() >= start + count) {
                            // Example: "ab" with "c" selected as "abc", and a two-character emoji
                            // replaces the selection. start=2 and count=2, so characters 2 to 4 of
                            // the new 4-character text are checked.
                            CharSequence input = s.subSequence(start, start + count);
                            if (EmojiUtil.containsEmoji(input.toString())) {
                                resetText = true;
                                ToastUtils.showInCenter(ResourcesUtil.getString(R.string.emoji));//是表情符号就将文本还原为输入表情符号之前的内容
                                // Restores the text saved in beforeTextChanged; the nested
                                // onTextChanged then clears resetText below.
                                ed_nickname.setText(inputAfterText);
                                CharSequence text = ed_nickname.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    // Moves the cursor to the end of the restored text.
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                    }
                } else {
                    resetText = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saves the state before each real edit, so it is there to restore if the edit
                // brings in emoji.
                if (!resetText) {
                    cursorPos = ed_nickname.getSelectionEnd();
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims before the check, so a name made only of spaces leaves save disabled.
                String content = ed_nickname.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    changeSaveButtonStyle(false);
                } else {
                    changeSaveButtonStyle(true);
                }
            }
        });
        // Runs after intView has set the click listeners, which makes the view clickable, so save
        // starts disabled until the field has non-blank text.
        changeSaveButtonStyle(false);
        return view;
    }

    /**
     * The obj argument is ignored. setText goes through the watcher, so the save button state
     * follows the loaded name.
     */
    @Override
    public void update(Object obj) {
        if (user != null) {
            String nicheng = user.getNickName();
            nicheng = StringUtil.html(nicheng);
            // Shows the html-converted nickname, while onClick compares the edited text with the
            // raw stored value.
            ed_nickname.setText(nicheng);
            Editable etext = ed_nickname.getText();
            // Puts the cursor after the loaded name.
            Selection.setSelection(etext, etext.length());
        }
    }

    /**
     * When save is off it is not clickable, so taps on it never reach onClick.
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

    private void findViewById() {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title_text1 = (TextView) view.findViewById(R.id.tv_title_text1);
        tv_title_text2 = (TextView) view.findViewById(R.id.tv_title_text2);
        ed_nickname = (EditText) view.findViewById(R.id.ed_nickname);
    }

    private void intView() {
        tv_title.setText("修改昵称");
        tv_title_text1.setText(ResourcesUtil.getString(R.string.btn_cancel));
        tv_title_text2.setText(ResourcesUtil.getString(R.string.btn_save));
        tv_title.setVisibility(View.VISIBLE);
        tv_title_text1.setVisibility(View.VISIBLE);
        tv_title_text2.setVisibility(View.VISIBLE);
        tv_title_text1.setOnClickListener(this);
        tv_title_text2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_text1:
                activity.finish();
                break;
            case R.id.tv_title_text2:
                nickName = ed_nickname.getText().toString().trim();
                // Still checked here, even though blank text keeps save disabled, since the button
                // state depends on the watcher having run.
                if (StringUtil.isEmpty(nickName)) {// 如果内容为空
                    ToastUtils.showInCenter(ResourcesUtil.getString(R.string.nicheng_empty));
                    break;
                }
                // Skips the request when the trimmed text equals the stored nickname and tells the
                // user nothing changed.
                if (nickName.equals(user.getNickName())) {// 如果没有改变
                    ToastUtils.showInCenter(ResourcesUtil.getString(R.string.datachange_no_change));
                    break;
                }
                resetNickName();
                break;
            default:
                break;
        }
    }

    /**
     * The wait dialog opens before the post is sent, and both callbacks close it first.
     */
    private void resetNickName() {
        showWait(ResourcesUtil.getString(R.string.nicheng_changeing));
        RequestParams params = Constant.getRequestParams();
        params.addBodyParameter("uid", user.getUid());
        params.addBodyParameter("nickName", nickName);
        MyHttpUtil.doPost("http://backend.example/api/SeekingBeautyUser/updateUserInfo",
                params, new RequestCallBack<String>() {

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
                            // A reply without "result" or "info" throws here, and the catch shows
                            // the JSON error toast.
                            String result = jsonObj.getString("result");
                            String info = jsonObj.getString("info");
                            if (!StringUtil.isEmpty(info)) {
                                ToastUtils.showInCenter(info);
                            }
                            // Only "0" updates and closes; any other result leaves the page open
                            // showing the server's info text.
                            if ("0".equals(result)) {
                                user.setNickName(nickName);
                                // Writes the user back to storage before broadcasting, so
                                // receivers that reload the user see the new name.
                                User.putUser(mContext, user);
                                // 发送广播
                                Intent intent = new Intent();
                                intent.setAction(UserReceiver.USER_RECEIVER_ACTION);
                                // Notifies any receiver registered for USER_RECEIVER_ACTION that
                                // the user data has changed.
                                activity.sendBroadcast(intent);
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
     * Keeps the dialog so closeWait closes the same one.
     */
    private void showWait(String msg) {
        showWaitDialog = DialogUtil.showWaitDialog(activity, msg);
    }

    private void closeWait() {
        DialogUtil.closeWaitDialog(showWaitDialog);
    }
}
