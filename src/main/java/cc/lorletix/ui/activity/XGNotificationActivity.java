/*
 * Shows no layout: it hands an opened XG notification to XGNotificationUtil and finishes. The
 * current user's uid, or "-1" without a user, goes with the call, and the returned flag decides
 * whether the launch screen is opened.
 */
package cc.lorletix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.util.XGNotificationUtil;

import com.example.librarythinktank.util.LogUtil;

/**
 * 该页面处理XG推送通知的跳转
 */
public class XGNotificationActivity extends Activity{

    /**
     * 查询该用户的回复信息
     */
    public static final Long TYPE_XGNOTIFICATION_REPLY = 1l;

    /**
     * 查询点赞信息
     */
    public static final Long TYPE_XGNOTIFICATION_ZAN = 2l;

    /**
     * 普通页面
     */
    public static final Long TYPE_XGNOTIFICATION_PUTONG = 3l;

    public static final int FLAG_XGNOTIFICATION = 1;
    User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openNotification();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XGNotificationUtil.XGNoticeToActivityOnPause(this);
    }

    private void openNotification() {

        mUser = User.getUser(SeekingBeautyApplication.getContext());
        LogUtil.eY("XG打开，id=" + (mUser == null ? "-1" : mUser.getUid()));

        int mFlag = XGNotificationUtil.XGNoticeToActivityOnResume(XGNotificationActivity.this,
                mUser == null? ("-1"):mUser.getUid());

		// Unless the util returns FLAG_XGNOTIFICATION, and only while MainActivity.main is null,
		// SplashActivity is started; in every case this screen then finishes.
		if (mFlag != FLAG_XGNOTIFICATION && MainActivity.main == null) {
            Intent intent = new Intent(XGNotificationActivity.this, SplashActivity.class);
            startActivity(intent);
        }

         finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
