/*
 * Lets the user write a question, attach up to eight pictures and publish it. Pictures come from
 * the camera, the system picker or ShowPhotosActivity. Each one is wrapped in a SelectView that is
 * stored in the shared Pictures.tempSelectViewMap and laid out in two rows of four; the SelectView
 * reports back through myViewChange. Publishing waits until every view's state is 2 (mSuccessNum
 * equals the map size). It then posts the text, the type and each view's mUrl from a worker thread
 * through SendQuestionModel. The shared Pictures lists are cleared on create, pause and destroy,
 * and changes made by other screens are merged back in onResume.
 */
package cc.lorletix.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.lorletix.R;
import cc.lorletix.dao.PictureBean;
import cc.lorletix.dao.QuestionBeanForSend;
import cc.lorletix.dao.ReturnWithQuestionId;
import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.global.SeekingBeautyCache;
import cc.lorletix.model.SendQuestionModel;
import cc.lorletix.ui.popupwindow.SelectPicPopupWindow;
import cc.lorletix.ui.view.SelectView;
import cc.lorletix.util.Constant;
import cc.lorletix.util.EmojiUtil;
import com.example.librarythinktank.util.MyHttpUtil;
import cc.lorletix.util.Pictures;
import cc.lorletix.util.SoftKeyboardUtil;
import cc.lorletix.util.StatusBarUtils;
import cc.lorletix.util.Util;

import com.example.librarythinktank.util.DensityUtil;
import com.example.librarythinktank.util.DialogUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.NetUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.ThreadUtil;
import com.example.librarythinktank.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class QuestionSendActivity extends Activity {

    /**
     * Passed in as the "QuestionType" extra; with QUESTION_TYPE_JIANKANG a question may be sent
     * without pictures, while other types need at least one.
     */
    public static final int QUESTION_TYPE_JIANKANG = 0;
    public static final int QUESTION_TYPE_MEIRONG = 1;

    /**
     * Picture sources from the "PictureType" extra; the camera and bucket values also serve as
     * request codes, while toGetPicActivity starts nothing for PICTURE_TYPE_ALLPIC.
     */
    public static final int PICTURE_TYPE_CAMERA = 1;
    public static final int PICTURE_TYPE_BUCKET = 2;
    public static final int PICTURE_TYPE_ALLPIC = 3;

    /**
     * True between onResume and onPause; showIfSendError and showNotNet show toasts only while it
     * is set.
     */
    boolean isActivity = true;
    /**
     * Set when a send starts and cleared on every outcome; it blocks repeated taps and tells
     * uploadSuccess whether a finished upload should trigger sendQuestion.
     */
    boolean isSending = false;

    /**
     * Number of views in tempSelectViewMap whose state is 2; sending proceeds only when it equals
     * the map size, so every add, removal and rebuild must keep it in step.
     */
    int mSuccessNum = 0;

    LinearLayout ll_select, ll_select1, ll_bg, ll_allpic;

    ImageView iv_add, iv_add1;

    /**
     * The picture views in display order; index 0 to 3 live in ll_select and the rest in
     * ll_select1, and removeView and checkPictureList rebuild the rows from it.
     */
    List<View> viewList = new ArrayList<View>();

    TextView tv_cancel, tv_send;

    EditText edt_content;

    View mView;
    /**
     * Scratch list of uploaded image URLs handed to deleteImgUrl for deletion on the server.
     */
    List<String> delList = new ArrayList<String>();

    /**
     * Local copy of Pictures.tempSelectList, refreshed after each change so checkPictureList can
     * restore the shared list when nothing was added or deleted.
     */
    List<PictureBean> mPicList = new ArrayList<PictureBean>();

    int mQuestionType = QUESTION_TYPE_JIANKANG;
    int mPictureType = 0;
    /**
     * Output file of the last camera launch; onActivityResult reads it for request code 1 because
     * the camera writes to EXTRA_OUTPUT rather than returning a path.
     */
    String mPicPath = "";

    SelectPicPopupWindow mSelectPopup;
    QuestionBeanForSend mQuestion;
    SendQuestionModel mQuestionModel;

    User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept in mView because the popup is anchored to it and Util.setupUI
        // receives it.
        mView = View.inflate(getApplicationContext(), R.layout.activity_fabu, null);
        setContentView(mView);

        mQuestionType = getIntent().getIntExtra("QuestionType", QUESTION_TYPE_JIANKANG);
        mPictureType = getIntent().getIntExtra("PictureType", 0);

        // mUser must be set before any send, since getQuestion reads its uid.
        mUser = User.getUser(this);

        initView();
        // Keyboard observation starts after initView because its listener changes ll_allpic's
        // margins and calls checkViewHeight on views bound there.
        initKeyBoard();
        Util.setupUI(mView, this);
    }

    private void initView() {
        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        StatusBarUtils.setViewMarginToStatusBarHeight(getApplicationContext(), rl_title);
        ll_bg = (LinearLayout) findViewById(R.id.ll_fabu_bg);
        ll_allpic = (LinearLayout) findViewById(R.id.ll_fabu_allpics);
        tv_cancel = (TextView) findViewById(R.id.tv_title_text1);
        tv_send = (TextView) findViewById(R.id.tv_title_text2);
        edt_content = (EditText) findViewById(R.id.edt_activity_fabu_question);
        ll_select = (LinearLayout) findViewById(R.id.ll_getsize_select);
        ll_select1 = (LinearLayout) findViewById(R.id.ll_getsize_select1);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add1 = (ImageView) findViewById(R.id.iv_add1);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_add.getLayoutParams();
        // Each add button becomes a square sized from the four-column width given by
        // Pictures.getColumnWidth, less 16.3 dp, so it matches the picture cells in a row of four.
        params.width = Pictures.getColumnWidth(SeekingBeautyApplication.getContext(), 4) - DensityUtil.dip2px(16.3f);
        params.height = Pictures.getColumnWidth(SeekingBeautyApplication.getContext(), 4) - DensityUtil.dip2px(16.3f);
        iv_add.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) iv_add1.getLayoutParams();
        params1.width = Pictures.getColumnWidth(SeekingBeautyApplication.getContext(), 4) - DensityUtil.dip2px(16.3f);
        params1.height = Pictures.getColumnWidth(SeekingBeautyApplication.getContext(), 4) - DensityUtil.dip2px(16.3f);
        iv_add1.setLayoutParams(params1);
        tv_cancel.setVisibility(View.VISIBLE);
        tv_cancel.setTextColor(Color.parseColor("#60c69e"));
        tv_cancel.setText(ResourcesUtil.getString(R.string.btn_cancel));
        tv_send.setVisibility(View.VISIBLE);
        // Publishing starts disabled and grey; the text watcher enables it once the content holds
        // more than indentation and line breaks.
        tv_send.setEnabled(false);
        tv_send.setTextColor(Color.parseColor("#717171"));
        tv_send.setText(ResourcesUtil.getString(R.string.btn_publish));
        // The text opens with two full-width spaces as a paragraph indent, and the caret is placed
        // after them so typing starts there.
        edt_content.setText("　　");
        edt_content.setSelection(2);
        edt_content.addTextChangedListener(new TextWatcher() {
            // inputAfterText and cursorPos are captured before each edit so an emoji insertion can
            // be undone. resetText marks that the next callback pass comes from this watcher's own
            // setText and must be skipped.
            private String inputAfterText;
            private int cursorPos;
            private boolean resetText;

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtil.eY("edittextlen=" + edt_content.getText().toString().trim().length());
                String content = edt_content.getText().toString().trim();
                if (edt_content.getText().toString().trim().length() > 0 && content.replace('　', ' ').replace('\n', ' ').trim().length() > 0) {
                    tv_send.setEnabled(true);
                    tv_send.setTextColor(Color.parseColor("#60c69e"));
                } else {
                    tv_send.setEnabled(false);
                    tv_send.setTextColor(Color.parseColor("#717171"));
                }
                // keyH is the last keyboard height seen by the keyboard listener, so a growing
                // text is measured against the space above the keyboard.
                checkViewHeight(keyH);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.eY("count=" + count);
                if (resetText) {
                    resetText = false;
                } else {
                    // Only multi-character insertions are tested; the inserted text is taken from
                    // the caret position recorded in beforeTextChanged, and its length is checked
                    // against the new text before slicing.
                    if (count >= 2) {//表情符号的字符长度最小为2
                        if (s.length() >= cursorPos + count) {
                            CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                            if (EmojiUtil.containsEmoji(input.toString())) {
                                // The flag must be set before setText, because setText calls this
                                // watcher again; that nested pass skips the capture in
                                // beforeTextChanged and clears the flag here.
                                resetText = true;
                                //是表情符号就将文本还原为输入表情符号之前的内容
                                ToastUtils.showInCenter(ResourcesUtil.getString(R.string.emoji));
                                edt_content.setText(inputAfterText);
                                CharSequence text = edt_content.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    // Setting the text puts the caret at the start, so it is moved
                                    // to the end of the restored text.
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                    } else if (count == 1 && s.charAt(s.length() - 1) == '\n') {
                        resetText = true;
                        String content = s.toString();
                        content += "　　";
                        edt_content.setText(content);
                        edt_content.setSelection(content.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Skipped while resetting so the snapshot still holds the text from before the
                // rejected input.
                if (!resetText) {
                    cursorPos = edt_content.getSelectionEnd();
                    inputAfterText = s.toString();
                }
            }
        });
        tv_cancel.setOnClickListener(myOnClickListener);
        tv_send.setOnClickListener(myOnClickListener);
        iv_add.setOnClickListener(myOnClickListener);
        iv_add1.setOnClickListener(myOnClickListener);

        // Each screen gets its own model instance; sendQuestion calls it off the UI thread.
        mQuestionModel = new SendQuestionModel();

        //初始化查看图片的状态值
        Pictures.setState(1001);
        //清空单例的图片所有显示列表
        Pictures.tempSelectList.clear();
        //清空单例的图片所有存储map
        Pictures.tempSelectViewMap.clear();
        // A camera or bucket start type opens that source at once. The add and delete lists are
        // emptied first so they only hold the changes made by that screen.
        if (mPictureType == PICTURE_TYPE_CAMERA) {
            //清空单例的图片删除列表
            Pictures.tempDeleteList.clear();
            //清空单例的图片添加列表
            Pictures.tempAddList.clear();
            toGetPicActivity(PICTURE_TYPE_CAMERA);
        } else if (mPictureType == PICTURE_TYPE_BUCKET) {
            //清空单例的图片删除和添加列表
            Pictures.tempDeleteList.clear();
            Pictures.tempAddList.clear();
            Intent intent = new Intent(this, ShowPhotosActivity.class);
            // Request code 3 has no branch in onActivityResult; choices made in ShowPhotosActivity
            // come back through Pictures.tempAddList and tempDeleteList, which checkPictureList
            // reads in onResume.
            startActivityForResult(intent, 3);
        }
    }

    private ProgressDialog showWaitDialog;

    private void showProgressDialog() {
        showWaitDialog = DialogUtil.showWaitDialog(this, ResourcesUtil.getString(R.string.uploading));
    }

    /**
     * Shows upload progress while index is below max, and the publishing text once every upload is
     * counted. For example, max 3 and index 1 gives "(1/3)", and max 3 and index 3 gives the
     * publishing text.
     */
    private void setProgressIndex(int max, int index) {
        if (showWaitDialog != null) {
            if (max > index) {
                showWaitDialog.setMessage("正在上传图片(" + index + "/" + max + ")");
            } else {
                showWaitDialog.setMessage("发布中...");
            }
        }
    }

    /**
     * Closes whatever dialog showProgressDialog last opened; each send path calls it before
     * reporting its outcome.
     */
    protected void cancelProgressDialog() {
        DialogUtil.closeWaitDialog(showWaitDialog);
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_title_text1:
                    onBackPressed();
                    break;
                case R.id.tv_title_text2:
                    // A send already under way is not started again.
                    if (isSending) {
                        break;
                    }
                    // Pictures are required unless the type is QUESTION_TYPE_JIANKANG. With no
                    // pictures, checkUploadList sees mSuccessNum 0 equal to map size 0 and sends
                    // at once.
                    if (Pictures.tempSelectViewMap.size() > 0 || mQuestionType == QUESTION_TYPE_JIANKANG) {
                        isSending = true;
                        showProgressDialog();
                        // When uploads are still pending, sending is left to uploadSuccess, which
                        // calls sendQuestion once the last picture is counted.
                        if (checkUploadList()) {
                            sendQuestion();
                        }
                    } else {
                        showIfSendError(ResourcesUtil.getString(R.string.tips_no_pic));
                    }
                    break;
                case R.id.iv_add:
                    showPopupWindow();
                    break;
                case R.id.iv_add1:
                    showPopupWindow();
                    break;
            }
        }
    };

    private void showPopupWindow() {
        // The popup is built once and reused; its buttons either take a picture, open
        // ShowPhotosActivity with request code 3, or just close.
        if (mSelectPopup == null) {
            mSelectPopup = new SelectPicPopupWindow(QuestionSendActivity.this, new View.OnClickListener() {
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_getpic_popupwin_takepic:
                            dismissPopupWindow();
                            Pictures.tempDeleteList.clear();
                            Pictures.tempAddList.clear();
                            toGetPicActivity(PICTURE_TYPE_CAMERA);
                            break;

                        case R.id.btn_getpic_popupwin_getpic:
                            dismissPopupWindow();
                            Pictures.tempDeleteList.clear();
                            Pictures.tempAddList.clear();
                            Intent intent = new Intent(QuestionSendActivity.this, ShowPhotosActivity.class);
                            startActivityForResult(intent, 3);
                            break;

                        case R.id.btn_getpic_popupwin_cancel:
                            dismissPopupWindow();
                            break;

                        default:
                            break;
                    }
                }
            });
        }
        mSelectPopup.showAtLocation(mView,
                Gravity.CENTER, 0, 0);
    }

    private void dismissPopupWindow() {
        if (mSelectPopup != null && mSelectPopup.isShowing()) {
            mSelectPopup.dismiss();
        }
    }

    /**
     * The flag is also the request code, so results arrive in onActivityResult under 1 or 2; any
     * other flag leaves intent null and nothing is started.
     */
    private void toGetPicActivity(int flag) {
        Intent intent = null;
        if (flag == 1) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File file = new File(SeekingBeautyCache.SD_PHOTO);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Names the photo file with the current time in milliseconds inside SD_PHOTO,
                // whose folder is created first if missing.
                mPicPath = SeekingBeautyCache.SD_PHOTO + System.currentTimeMillis() + ".jpg";
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPicPath)));
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        ResourcesUtil
                                .getString(R.string.tips_no_sd_card),
                        Toast.LENGTH_LONG).show();
                // Without a card there is no file for the photo, so the camera is not started.
                return;
            }
        }
        if (flag == 2) {
            // A pick from the external image store, returned as a content URI that
            // onActivityResult turns into a file path.
            intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }

        if (intent != null) {
            startActivityForResult(intent, flag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so a cancelled camera shot adds no picture.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                PictureBean pic = new PictureBean();
                pic.setPicPath(mPicPath);
                // Duplicates are rejected by PictureBean equality. The local copy is refreshed
                // before the view is built so the later checkPictureList in onResume finds both
                // lists in step.
                if (!Pictures.tempSelectList.contains(pic)) {
                    Pictures.tempSelectList.add(pic);
                    mPicList.clear();
                    mPicList.addAll(Pictures.tempSelectList);
                    addSelectView(pic);
                }
            }
            if (requestCode == 2) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The DATA column of the returned URI gives the file path; a null path adds
                // nothing, and the cursor is closed either way.
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                if (picturePath != null) {
                    PictureBean pic = new PictureBean();
                    pic.setPicPath(picturePath);
                    if (!Pictures.tempSelectList.contains(pic)) {
                        Pictures.tempSelectList.add(pic);
                        mPicList.clear();
                        mPicList.addAll(Pictures.tempSelectList);
                        addSelectView(pic);
                    }
                }
                cursor.close();
                LogUtil.e("god", "picpath=" + picturePath);

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivity = true;
        // Merges changes from other screens before the user sees the rows again.
        checkPictureList();
        // The vertical padding is measured once, after layout gives a height. It is the height
        // minus six line heights: for example, 340 px high with 50 px lines gives 40.
        if (edtPadding == 0 && edt_content.getHeight() > 0) {
            edtPadding = edt_content.getHeight() - edt_content.getLineHeight() * 6;
        }
    }

    /**
     * Opens the full-screen gallery at this picture's position in tempSelectList; a picture no
     * longer in the list opens nothing.
     */
    private void toCalleryActivity(PictureBean pic) {
        if (Pictures.tempSelectList.contains(pic)) {
            Intent intent = new Intent(this, QuestionPicGalleryActivity.class);
            intent.putExtra("bucketname", "selectList");
            intent.putExtra("index", Pictures.tempSelectList.indexOf(pic));
            startActivity(intent);
        }
    }

    private SelectView.ViewChange myViewChange = new SelectView.ViewChange() {

        @Override
        public void removeView(String picPath) {
            // Removal is confirmed with a dialog first; only the positive button reaches
            // removeView.
            showDialog(picPath);
        }

        // Called when a view's upload ends. State 2 counts as success: the counter rises, progress
        // updates, and during a send the last success starts sendQuestion. Any other state aborts
        // a send in progress with an error toast.
        @Override
        public void uploadSuccess(String picPath) {
            if (Pictures.tempSelectViewMap.get(picPath) != null) {
                if (Pictures.tempSelectViewMap.get(picPath).state == 2) {
                    mSuccessNum++;
                    setProgressIndex(Pictures.tempSelectViewMap.size(), mSuccessNum);
                    // For example, with three pictures of which one was done when Send was tapped,
                    // the third success makes mSuccessNum 3, equal to the map size, and the
                    // question goes out.
                    if (isSending && mSuccessNum == Pictures.tempSelectViewMap.size()) {
                        sendQuestion();
                    }
                } else {
                    if (isSending) {
                        cancelProgressDialog();
                        showIfSendError(ResourcesUtil.getString(R.string.tips_pic_upload_error));
                        isSending = false;
                    }
                }
            }
        }

        @Override
        public void showPic(PictureBean pic) {
            if (pic != null) {
                toCalleryActivity(pic);
            }
        }
    };

    /**
     * Returns true only when every picture is already counted as uploaded. Otherwise it shows
     * current progress and starts uploads again for views in state 3. It returns false so the send
     * waits for uploadSuccess.
     */
    private boolean checkUploadList() {
        boolean flag = true;
        if (mSuccessNum != Pictures.tempSelectViewMap.size()) {
            setProgressIndex(Pictures.tempSelectViewMap.size(), mSuccessNum);
            Set<String> set = Pictures.tempSelectViewMap.keySet();
            for (String picPath : set) {
                if (Pictures.tempSelectViewMap.get(picPath).state != 2) {
                    flag = false;
                    // 上传失败的图片重新上传
                    if (Pictures.tempSelectViewMap.get(picPath).state == 3) {
                        Pictures.tempSelectViewMap.get(picPath).httpSendImag();
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Reuses one bean across attempts and refills it on each call. A null uid is sent as empty,
     * and the content keeps its full-width indents because it is not trimmed.
     */
    private QuestionBeanForSend getQuestion() {
        if (mQuestion == null) {
            mQuestion = new QuestionBeanForSend();
        }
        mQuestion.setUid(mUser.getUid() == null ? "" : mUser.getUid());
        LogUtil.eY("set uid=" + mUser.getUid() + "," + mQuestion.getUid());
        mQuestion.setType(mQuestionType);
        mQuestion.setContent(edt_content.getText().toString());
        ArrayList<String> urlList = new ArrayList<String>();
        Set<String> set = Pictures.tempSelectViewMap.keySet();
        // One URL is taken per view in the shared map, so the image list follows the map's own key
        // order.
        for (String picPath : set) {
            if (Pictures.tempSelectViewMap.get(picPath) != null) {
                urlList.add(Pictures.tempSelectViewMap.get(picPath).mUrl);
            }
        }
        mQuestion.setImgList(urlList);
        LogUtil.e("god", "send image = " + mQuestion.getImgList().size());
        return mQuestion;
    }

    /**
     * Runs the network call on a worker thread and moves every outcome back to the UI thread. Each
     * path closes the dialog and clears isSending so the user can try again.
     */
    private void sendQuestion() {
        ThreadUtil.runInThread(new Runnable() {

            @Override
            public void run() {
                if (NetUtil.isHasNetWork()) {
                    getQuestion();
                    final ReturnWithQuestionId result = mQuestionModel.sendQuestion(mQuestion);
                    if (result != null) {
                        ThreadUtil.runUIThread(new Runnable() {

                            @Override
                            public void run() {
                                cancelProgressDialog();
                                // A result of 0 ends the screen with RESULT_OK after showing the
                                // server's message; any other value shows the message and keeps
                                // the screen open for another try.
                                if (result.getResult() == 0) {
                                    showIfSendError(result.getInfo());
                                    isSending = false;
                                    QuestionSendActivity.this.setResult(RESULT_OK);
                                    finish();
                                } else {
                                    showIfSendError(result.getInfo());
                                    isSending = false;
                                }
                            }
                        });
                    } else {
                        ThreadUtil.runUIThread(new Runnable() {

                            @Override
                            public void run() {
                                cancelProgressDialog();
                                showIfSendError(ResourcesUtil.getString(R.string.error_json));
                                isSending = false;
                            }
                        });
                    }
                } else {
                    ThreadUtil.runUIThread(new Runnable() {

                        @Override
                        public void run() {
                            cancelProgressDialog();
                            showNotNet(ResourcesUtil.getString(R.string.error_net));
                            isSending = false;
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Toasts stop while hidden. The add and delete lists are emptied so that, on return, they
        // hold only what the screen shown in front changed.
        isActivity = false;
        Pictures.tempDeleteList.clear();
        Pictures.tempAddList.clear();
    }

    private void showIfSendError(String msg) {
        if (isActivity) {
            ToastUtils.showInCenter(msg);
        }
    }

    private void showNotNet(String msg) {
        if (isActivity) {
            ToastUtils.showInCenter(msg);
        }
    }

    @Override
    public void onBackPressed() {
        // The base call already finishes the activity, and the cleanup below still runs after it.
        super.onBackPressed();
        delList.clear();
        Set<String> set = Pictures.tempSelectViewMap.keySet();
        // Uploaded pictures are sent for server deletion since the question is abandoned; views
        // whose upload has not finished have their requests stopped instead.
        for (String picPath : set) {
            if (Pictures.tempSelectViewMap.get(picPath) != null) {
                if (Pictures.tempSelectViewMap.get(picPath).state == 2) {
                    delList.add(Pictures.tempSelectViewMap.get(picPath).mUrl);
                } else {
                    Pictures.tempSelectViewMap.get(picPath).stopHttp();
                }
            }
        }
        deleteImgUrl(delList);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared picture state so the next compose screen starts empty. It finishes the
        // activities registered in Pictures.activityList and stops any upload that has not
        // finished.
        SoftKeyboardUtil.removeLayoutListener();
        Pictures.tempSelectList.clear();
        mPicList.clear();
        for (int i = 0; i < Pictures.activityList.size(); i++) {
            if (Pictures.activityList.get(i) != null) {
                Pictures.activityList.get(i).finish();
            }
        }
        // Stopping uploads must run before the map is cleared at the end, since the loop finds the
        // views through it.
        if (mSuccessNum != Pictures.tempSelectViewMap.size()) {
            Set<String> set = Pictures.tempSelectViewMap.keySet();
            for (String picPath : set) {
                if (Pictures.tempSelectViewMap.get(picPath) != null) {
                    if (Pictures.tempSelectViewMap.get(picPath).state != 2) {
                        Pictures.tempSelectViewMap.get(picPath).stopHttp();
                    }
                }
            }
        }
        Pictures.activityList.clear();
        Pictures.tempAddList.clear();
        Pictures.tempDeleteList.clear();
        Pictures.tempSelectViewMap.clear();
    }

    private void showDialog(final String picPath) {
        DialogUtil.showTipsDialog(QuestionSendActivity.this, ResourcesUtil.getString(R.string.tips_pic_del_title),
                ResourcesUtil.getString(R.string.tips_pic_del_message),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        removeView(picPath);

                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Must be called after the new view is put into the map, so the size includes it. Up to four
     * views fill the first row and five to eight the second. The add button shows in the first row
     * below four, in the second below eight, and is hidden at eight.
     */
    private void updateAllViews(View view) {
        if (Pictures.tempSelectViewMap.size() < 4) {
            iv_add.setVisibility(View.VISIBLE);
            iv_add1.setVisibility(View.GONE);
        } else if (Pictures.tempSelectViewMap.size() < 8) {
            iv_add1.setVisibility(View.VISIBLE);
            iv_add.setVisibility(View.GONE);
        } else {
            iv_add1.setVisibility(View.GONE);
            iv_add.setVisibility(View.GONE);
        }
        // For example, the fourth picture makes the size 4: it is placed in ll_select, and iv_add1
        // now shows in the second row.
        if (Pictures.tempSelectViewMap.size() <= 4) {
            ll_select.addView(view);
        } else if (Pictures.tempSelectViewMap.size() <= 8) {
            ll_select1.addView(view);
        }
    }

    /**
     * 移除view
     *
     * @param picPath 图片唯一id，对应viewMap存储的key
     */
    private void removeView(String picPath) {
        // Set when a first-row view is removed while a second row exists, so every view must shift
        // one slot to keep rows of four.
        boolean flag = false;
        if (Pictures.tempSelectViewMap.get(picPath) != null) {
            // An uploaded picture is no longer counted, and its server copy is deleted.
            if (Pictures.tempSelectViewMap.get(picPath).state == 2) {
                mSuccessNum--;
                delList.clear();
                delList.add(Pictures.tempSelectViewMap.get(picPath).mUrl);
                // A copy: the worker reads it after a next removal may have refilled delList.
                deleteImgUrl(new ArrayList<String>(delList));
            }
            View view = Pictures.tempSelectViewMap.get(picPath).getView();
            Pictures.tempSelectViewMap.get(picPath).stopHttp();
            // The row is chosen by the view's position in viewList, where indices 0 to 3 are in
            // the first row.
            if (viewList.indexOf(view) < 4) {
                if (viewList.size() > 4) {
                    flag = true;
                }
                viewList.remove(view);
                ll_select.removeView(view);
                Pictures.tempSelectList.remove(Pictures.tempSelectViewMap.get(picPath).getPictureBean());
                Pictures.tempSelectViewMap.remove(picPath);
            } else {
                viewList.remove(view);
                ll_select1.removeView(view);
                Pictures.tempSelectList.remove(Pictures.tempSelectViewMap.get(picPath).getPictureBean());
                Pictures.tempSelectViewMap.remove(picPath);
            }
            mPicList.clear();
            mPicList.addAll(Pictures.tempSelectList);
            if (flag) {
                ll_select.removeAllViews();
                ll_select1.removeAllViews();
                // Re-adds all views from viewList in order. For example, removing the second of
                // six pictures moves the fifth into the first row, leaving four above and one
                // below.
                for (int i = 0; i < viewList.size(); i++) {
                    if (i < 4) {
                        ll_select.addView(viewList.get(i));
                    } else {
                        ll_select1.addView(viewList.get(i));
                    }
                }
            }
            if (Pictures.tempSelectViewMap.size() < 4) {
                iv_add.setVisibility(View.VISIBLE);
                iv_add1.setVisibility(View.GONE);
            } else if (Pictures.tempSelectViewMap.size() < 8) {
                iv_add1.setVisibility(View.VISIBLE);
                iv_add.setVisibility(View.GONE);
            } else {
                iv_add1.setVisibility(View.GONE);
                iv_add.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 将真正选择的图片加入显示列表，并加入图片View存储map
     *
     * @param pic
     */
    private void addSelectView(PictureBean pic) {
        // Ignores a null bean or a path that already has a view. A SelectView with no view is
        // dropped, so the map, viewList and rows only hold displayable pictures.
        if (pic != null && Pictures.tempSelectViewMap.get(pic.getPicPath()) == null) {
            SelectView view = new SelectView(this, myViewChange, pic);
            if (view.getView() != null) {
                Pictures.tempSelectViewMap.put(pic.getPicPath(), view);
                viewList.add(view.getView());
                updateAllViews(view.getView());
            }
        }
    }

    /**
     * Applies additions and deletions left by other screens. When anything changed, it rebuilds
     * viewList, mSuccessNum and both rows from the map. When nothing changed, it restores
     * tempSelectList from the local copy.
     */
    private void checkPictureList() {
        if (Pictures.tempAddList.size() > 0 || Pictures.tempDeleteList.size() > 0) {
            boolean flag = false;
            LogUtil.e("god", "delete = " + Pictures.tempDeleteList.size());
            LogUtil.e("god", "addd = " + Pictures.tempAddList.size());
            for (PictureBean pic : Pictures.tempDeleteList) {
                // Deleted pictures stop their requests and leave the map; pictures that are not in
                // it are skipped.
                if (Pictures.tempSelectViewMap.get(pic.getPicPath()) != null) {
                    Pictures.tempSelectViewMap.get(pic.getPicPath()).stopHttp();
                    Pictures.tempSelectViewMap.remove(pic.getPicPath());
                    flag = true;
                }
            }
            for (PictureBean pic : Pictures.tempAddList) {
                if (!Pictures.tempSelectViewMap.containsKey(pic.getPicPath())) {
                    SelectView sView = new SelectView(this, myViewChange, pic);
                    if (sView.getView() != null) {
                        Pictures.tempSelectViewMap.put(pic.getPicPath(), sView);
                        flag = true;
                    }
                }
            }
            if (flag) {
                viewList.clear();
                // The success count is recomputed from scratch because views were added or dropped
                // outside removeView.
                mSuccessNum = 0;
                ll_select.removeAllViews();
                ll_select1.removeAllViews();
                Set<String> set = Pictures.tempSelectViewMap.keySet();
                for (String picPath : set) {
                    if (Pictures.tempSelectViewMap.get(picPath) != null) {
                        viewList.add(Pictures.tempSelectViewMap.get(picPath).getView());
                        if (Pictures.tempSelectViewMap.get(picPath).state == 2) {
                            mSuccessNum++;
                        }
                    }
                }
                for (int i = 0; i < viewList.size(); i++) {
                    // A view may still be attached to a row, and adding a child that already has a
                    // parent throws, so it is detached first.
                    ResourcesUtil.removeSelfFromParent(viewList.get(i));
                    if (i < 4) {
                        ll_select.addView(viewList.get(i));
                    } else {
                        ll_select1.addView(viewList.get(i));
                    }
                }
                if (viewList.size() < 4) {
                    iv_add.setVisibility(View.VISIBLE);
                    iv_add1.setVisibility(View.GONE);
                } else if (viewList.size() < 8) {
                    iv_add1.setVisibility(View.VISIBLE);
                    iv_add.setVisibility(View.GONE);
                } else {
                    iv_add1.setVisibility(View.GONE);
                    iv_add.setVisibility(View.GONE);
                }
            }
            mPicList.clear();
            mPicList.addAll(Pictures.tempSelectList);
        } else {
            if (viewList.size() < 4) {
                iv_add.setVisibility(View.VISIBLE);
                iv_add1.setVisibility(View.GONE);
            } else if (viewList.size() < 8) {
                iv_add1.setVisibility(View.VISIBLE);
                iv_add.setVisibility(View.GONE);
            } else {
                iv_add1.setVisibility(View.GONE);
                iv_add.setVisibility(View.GONE);
            }
            // With no pending changes, the local copy is treated as the truth and copied back into
            // the shared list.
            Pictures.tempSelectList.clear();
            Pictures.tempSelectList.addAll(mPicList);
        }
    }

    /**
     * A null or empty list sends nothing. Otherwise the URLs are posted as one JSON array in
     * "filepath" on a worker thread; a failed request is only logged, so the screen is not told.
     */
    private void deleteImgUrl(final List<String> list) {
        if (list != null && list.size() >= 1) {
            ThreadUtil.runInThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    RequestParams params = Constant.getRequestParams();
                    params.addBodyParameter("filepath", gson.toJson(list, new TypeToken<List<String>>() {
                    }.getType()));
                    String json = null;
                    try {
                        json = MyHttpUtil.doPostSync("http://pad.service.example/api/SeekingBeautyQuestion/deleteimg", params);
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                    LogUtil.eY("deletejson = " + json);
                }
            });
        }
    }

    /**
     * Both values are in pixels. keyH is kept by the keyboard listener for the text watcher's
     * checks, and edtPadding is measured in onResume.
     */
    private int keyH = 0;//键盘高度
    private int edtPadding = 0;//EditText的上下padding和

    /**
     * Lets the text box fill the free space once its text would reach the picture strip. For
     * example, 10 lines of 50 px plus 40 padding gives 540, which is at least 1500 minus 300 minus
     * 700; so weight becomes 1, and below that it returns to 0.
     */
    private void checkViewHeight(int softkeyboad) {
        // Measured with unspecified specs so the strip's natural height is known even before or
        // between layout passes.
        ll_allpic.measure(0, 0);
        LogUtil.eY("行数：" + edt_content.getLineCount());
        LogUtil.eY("行高=" + edt_content.getLineHeight());
        LogUtil.eY("height:edt=" + edt_content.getHeight() + "，bg=" + ll_bg.getHeight() + "，pics=" + ll_allpic.getHeight());
        if (edt_content.getLineCount() * edt_content.getLineHeight() + edtPadding >= ll_bg.getHeight()
                - ll_allpic.getMeasuredHeight() - softkeyboad) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) edt_content.getLayoutParams();
            params.weight = 1.0f;
            edt_content.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) edt_content.getLayoutParams();
            params.weight = 0.0f;
            edt_content.setLayoutParams(params);
        }
    }

    private void initKeyBoard() {
        SoftKeyboardUtil.observeSoftKeyboard(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            boolean last_visible;

            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                // Only changes in visibility are handled; repeated reports with the same
                // visibility are ignored.
                if (last_visible != visible) {
                    LogUtil.eY("keyheight=" + softKeybardHeight + "," + visible);
                    last_visible = visible;
                    keyH = softKeybardHeight;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_allpic.getLayoutParams();
                    LogUtil.eY("lp.bottomMargin=" + lp.bottomMargin);
                    // The picture strip's bottom margin becomes the keyboard height, which lifts
                    // it above an open keyboard and drops it back to 0 when the keyboard closes.
                    lp.bottomMargin = softKeybardHeight;
                    ll_allpic.setLayoutParams(lp);
                    checkViewHeight(softKeybardHeight);
                }
            }
        });
    }
}
