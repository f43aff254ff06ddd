/*
 * Shows the logged-in user's avatar, nickname and sex, and lets the user change each of them,
 * change the password or log out. Changing the avatar runs as a chain: a popup picks camera or
 * gallery, onActivityResult sends the image to a square crop, and setPicToView saves and uploads
 * the crop. updateHeaderUrl then sends the returned URL to a second endpoint, and on success
 * stores the user and broadcasts the change. The inherited user field is the shared state:
 * updateUser reads it, and the UserReceiver callback replaces it. The receiver is registered in
 * onCreateView and unregistered in onDestroy, and one wait dialog spans both upload requests.
 */
package cc.lorletix.ui.fragment.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyCache;
import cc.lorletix.receiver.ReadPointReceiver;
import cc.lorletix.receiver.UserReceiver;
import cc.lorletix.ui.activity.MainActivity;
import cc.lorletix.ui.activity.PersonalChangeActivity;
import cc.lorletix.ui.fragment.BaseFragment;
import cc.lorletix.ui.popupwindow.ChangeSexPopupWindow;
import cc.lorletix.ui.popupwindow.SelectPicPopupWindow;
import cc.lorletix.util.Constant;
import com.example.librarythinktank.util.GlideUtil;
import com.example.librarythinktank.util.MyHttpUtil;
import cc.lorletix.util.XGNotificationUtil;

import com.example.librarythinktank.util.DialogUtil;
import com.example.librarythinktank.util.FileUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.StringUtil;
import com.example.librarythinktank.util.ToastUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * - 个人信息
 */

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Camera output file at the external storage root. onClick has the camera write it through
     * EXTRA_OUTPUT, onActivityResult reads it back for cropping, and setPicToView deletes it after
     * saving the crop.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    /**
     * onActivityResult switches on these codes to know which step returned: pick (0) and take (1)
     * both lead to the crop step (2).
     */
    private static final int REQUESTCODE_PICK = 0; // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1; // 相机拍照标记
    private static final int REQUESTCODE_CUTTING = 2; // 图片裁切标记
    private View view;
    /** 头像，昵称，性别，更改登录密码 */
    private LinearLayout ll_header, ll_nickName, ll_sex, ll_change_password;
    /** 头像框，昵称，性别， */
    private ImageView iv_header;
    private TextView tv_nickName, tv_sex, tv_logout;

    /** 拍照/从文件选择 */
    private SelectPicPopupWindow menuWindow;
    /**
     * Kept so closeWait can dismiss the dialog opened by showWait, even from a later request's
     * callback.
     */
    private ProgressDialog showWaitDialog;

    /** 改变性别 */
    private ChangeSexPopupWindow changeSexPpw;
    /**
     * Registered in initReceiver and unregistered in onDestroy on the same activity.
     */
    private UserReceiver userReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be looked up before initView fills them from user and before the receiver can
        // call updateUser.
        view = View.inflate(mContext, R.layout.fragment_setting, null);
        findViewById();
        initView();
        initReceiver();
        return view;
    }

    private void findViewById() {
        ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
        ll_nickName = (LinearLayout) view.findViewById(R.id.ll_nickName);
        ll_sex = (LinearLayout) view.findViewById(R.id.ll_sex);
        ll_change_password = (LinearLayout) view.findViewById(R.id.ll_change_password);

        iv_header = (ImageView) view.findViewById(R.id.iv_header);
        tv_nickName = (TextView) view.findViewById(R.id.tv_nickName);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        tv_logout = (TextView) view.findViewById(R.id.tv_logout);
    }

    private void initView() {
        updateUser();
        ll_header.setOnClickListener(this);
        ll_nickName.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_change_password.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
    }

    private void updateUser() {
        // Reads the inherited user field, so it shows whatever user the receiver last stored,
        // including a new avatar after updateHeaderUrl broadcasts.
        GlideUtil.display(this, user.getHeaderImg(), iv_header);
        tv_nickName.setText(StringUtil.html(user.getNickName()));
        tv_sex.setText(getSex(user.getSex()));
    }

    private void initReceiver() {
        userReceiver = new UserReceiver(new UserReceiver.OnUserChangeListener() {
            @Override
            public void userChange(User user) {
                // A user for which User.isLogin is false, such as after logout, is ignored, so the
                // fields keep their last values.
                if (User.isLogin(user)) {
                    SettingFragment.this.user = user;
                    updateUser();
                }
            }
        });
        // Registered on the host activity, so onDestroy must unregister on that same activity.
        getActivity().registerReceiver(userReceiver, new IntentFilter(UserReceiver.USER_RECEIVER_ACTION));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_header:
                // The popup is built once and reused; this fragment is passed as its listener, and
                // the btn_getpic_popupwin cases below handle its buttons.
                if (menuWindow == null) {
                    menuWindow = new SelectPicPopupWindow(mContext, this);
                }
                menuWindow.showAtLocation(ll_header, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_nickName:
                startChangeActivity(0);
                break;
            case R.id.ll_sex:
                // A new popup is built on each tap with the current user, so it reflects the
                // latest values.
                changeSexPpw = new ChangeSexPopupWindow(getActivity(), user);
                changeSexPpw.showPopupWindow(ll_sex);
                break;
            case R.id.ll_change_password:
                startChangeActivity(1);
                break;
            case R.id.tv_logout:
                DialogUtil.showTipsDialog(getActivity(), ResourcesUtil.getString(R.string.login_out), ResourcesUtil
                        .getString(R.string.login_out_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Logout order: stop notifications, clear the stored user, broadcast so
                        // receivers (this fragment included) see the change, reset read points
                        // with both flags false, close the side menu, then finish the activity.
                        dialogInterface.dismiss();
                        XGNotificationUtil.unInitXgNotic();
                        ToastUtils.showInCenter(ResourcesUtil.getString(R.string.login_out));
                        User.logoutUser(mContext);
                        Intent intent = new Intent();
                        intent.setAction(UserReceiver.USER_RECEIVER_ACTION);
                        getActivity().sendBroadcast(intent);

                        ReadPointReceiver.sendBroastcast(getActivity(), false, false);

                        // MainActivity.main is static and may be null; the menu is toggled only
                        // while showing, because toggling a closed menu would open it.
                        if (MainActivity.main != null) {
                            MainActivity mainActivity = (MainActivity) MainActivity.main;
                            SlidingMenu slidingMenu = mainActivity.getSlidingMenu();
                            if (slidingMenu != null) {
                                if (slidingMenu.isMenuShowing()) {
                                    slidingMenu.toggle(false);
                                }
                            }
                        }
                        getActivity().finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                break;
            case R.id.btn_getpic_popupwin_takepic:
                if (menuWindow != null) {
                    menuWindow.dismiss();
                }
                // With EXTRA_OUTPUT the camera writes the image to that file, so the
                // REQUESTCODE_TAKE branch rebuilds the path instead of reading the result intent.
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 存储照片文件
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
                break;
            case R.id.btn_getpic_popupwin_getpic:
                if (menuWindow != null) {
                    menuWindow.dismiss();
                }
                // 激活系统图库，选择一张图片
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                // The result's getData holds the URI of the chosen image, which the
                // REQUESTCODE_PICK branch passes to the crop.
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentFromGallery, REQUESTCODE_PICK);
                break;
            case R.id.btn_getpic_popupwin_cancel:
                if (menuWindow != null) {
                    menuWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                // resultCode is not checked here; if the user cancels and data is null,
                // data.getData() throws NullPointerException, which is caught, so no crop starts.
                try {
                    startPhotoZoom(data.getData());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }// 用户点击取消操作
                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                if (resultCode != Activity.RESULT_OK) {
                    break; // 用户取消拍照
                }
                // Same file as the EXTRA_OUTPUT path in onClick, built by string joining; both
                // resolve to avatarImage.jpg at the storage root.
                File temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                startPhotoZoom(Uri.fromFile(temp));
                break;
            case REQUESTCODE_CUTTING:// 取得裁剪后的图片
                // Only a non-null result reaches setPicToView, and that method further requires
                // extras before uploading anything.
                if (data != null) {
                    setPicToView(data);
                }
                break;
            default:
                break;
        }
        // Called after the switch, so the superclass still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks for a 1:1 crop scaled to 300 by 300 pixels, returned as a bitmap under the "data"
        // extra because of return-data; the result comes back with REQUESTCODE_CUTTING.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        // With no extras nothing happens: no file, no upload, no dialog.
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // The cropped bitmap is saved as temphead.jpg through FileUtil, and the returned path
            // becomes the file sent as the "image" body field.
            String filePath = FileUtil.saveFile(mContext, SeekingBeautyCache.FILE_IMAGE, "temphead.jpg",
                    photo);
            // 清除相机拍摄的头像
            FileUtil.deleteFile(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);

            LogUtil.e("god", "正在上传" + filePath);
            File file = new File(filePath);
            RequestParams requestParams = Constant.getRequestParams();
            /* 图片 */
            requestParams.addBodyParameter("image", file);
            // First request uploads the file; the query value appended is the calling thread's
            // running time in milliseconds.
            MyHttpUtil.doPost("http://server.example/api/Index/uploadfiles?" + SystemClock.currentThreadTimeMillis(),
                    requestParams,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            // This dialog stays open across both requests; it is closed here on
                            // failure or a bad reply, and otherwise by updateHeaderUrl's
                            // callbacks.
                            showWait("正在修改头像");
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            closeWait();
                            ToastUtils.showInCenter(ResourcesUtil.getString(R.string.error_net));
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            try {
                                JSONObject jsonObj = new JSONObject(response.result);
                                // Only result "0" continues. For example, {"result":"0","url":"u"}
                                // calls updateHeaderUrl("u") and returns with the dialog still
                                // open. Any other result, or a missing key throwing JSONException,
                                // falls through to the JSON-error toast.
                                String result = jsonObj.getString("result");
                                if ("0".equals(result)) {
                                    String headerUrl = jsonObj.getString("url");
                                    updateHeaderUrl(headerUrl);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ToastUtils.showInCenter(ResourcesUtil.getString(R.string.error_json));
                            closeWait();
                        }
                    });
        }
    }

    /**
     * Second request links the uploaded URL to this user's uid; url is final because the callback
     * stores it.
     */
    private void updateHeaderUrl(final String url) {
        RequestParams params = Constant.getRequestParams();
        params.addBodyParameter("uid", user.getUid());
        params.addBodyParameter("image", url);
        MyHttpUtil.doPost("http://server.example/api/SeekingBeautyUser/updateHeader?"
                + SystemClock.currentThreadTimeMillis(), params, new
                RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeWait();
                        ToastUtils.showInCenter(ResourcesUtil.getString(R.string.error_net));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        // Closing the dialog first leaves it closed on every path below.
                        closeWait();
                        String result = null, info = null;
                        try {
                            JSONObject jsonObj = new JSONObject(response.result);
                            result = jsonObj.getString("result");
                            // getString throws when "info" is absent, so a reply with result "0"
                            // but no info skips the update and shows the JSON error.
                            info = jsonObj.getString("info");
                            if (!StringUtil.isEmpty(info)) {
                                ToastUtils.showInCenter(info);
                            }
                            // On success the avatar URL is stored in user and saved with
                            // User.putUser, then the broadcast makes this fragment's own receiver
                            // call updateUser.
                            if ("0".equals(result)) {
                                user.setHeaderImg(url);
                                User.putUser(mContext, user);
                                Intent intent = new Intent();
                                intent.setAction(UserReceiver.USER_RECEIVER_ACTION);
                                mContext.sendBroadcast(intent); // the screen may be closed by now
                            }
                        } catch (JSONException e) {
                            ToastUtils.showInCenter(ResourcesUtil.getString(R.string.error_json));
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userReceiver != null) {
            getActivity().unregisterReceiver(userReceiver);
        }
    }

    /**
     * Opens PersonalChangeActivity with the "Index" extra: 0 from the nickname row, 1 from the
     * change-password row.
     */
    private void startChangeActivity(int index) {
        Intent intent = new Intent();
        intent.setClass(mContext, PersonalChangeActivity.class);
        intent.putExtra("Index", index);
        startActivity(intent);
    }

    /**
     * Maps the stored sex code: 0 to sex_f, 1 to sex_m, and any other value, such as 2 or -1, to
     * sex_s.
     */
    private String getSex(int sex) {
        String str = null;
        switch (sex) {
            case 0:
                str = ResourcesUtil.getString(R.string.sex_f);
                break;
            case 1:
                str = ResourcesUtil.getString(R.string.sex_m);
                break;
            default:
                str = ResourcesUtil.getString(R.string.sex_s);
                break;
        }
        return str;
    }

    private void showWait(String msg) {
        // Replaces the stored dialog, so closeWait acts on the most recently shown one.
        showWaitDialog = DialogUtil.showWaitDialog(getActivity(), msg);
    }

    private void closeWait() {
        DialogUtil.closeWaitDialog(showWaitDialog);
    }
}
