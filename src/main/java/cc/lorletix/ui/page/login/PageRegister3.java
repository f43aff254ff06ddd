/*
 * Configures the password step for registration and handles a successful registration. getType
 * returns 1, so checkNext3 calls presenter.register. When the presenter reports success,
 * registerSuccessCallBack closes the progress dialog and posts the new user's id, plus the
 * activity's location when one exists. It then opens the main activity without waiting for that
 * upload.
 */
package cc.lorletix.ui.page.login;

import android.support.v4.view.ViewPager;

import cc.lorletix.R;
import cc.lorletix.domain.User;
import cc.lorletix.ui.activity.StartActivity;
import cc.lorletix.util.Constant;
import com.example.librarythinktank.util.MyHttpUtil;

import com.baidu.location.BDLocation;
import com.example.librarythinktank.util.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * 功能简述: <b>【注册】密码设置页面</b> <br>
 */
public class PageRegister3 extends PageNext3 {
    /**
     * 带两个参数的构造方法
     *
     * @param vps
     * @param activitys
     */
    public PageRegister3(ViewPager vps, StartActivity activitys) {
        super(vps, activitys);
    }

    @Override
    String getTileName() {
        String title = activity.getResources().getString(R.string.pager_register_register3);
        return title;
    }

    @Override
    String getNextName() {
        String title = activity.getResources().getString(R.string.pager_register3_tips3);
        return title;
    }

    @Override
    public void registerSuccessCallBack(User user) {
        closeDialog();

        //上传地理位置
        RequestParams requestParams = Constant.getRequestParams();
        requestParams.addBodyParameter("uid", user.getUid());
        requestParams.addBodyParameter("type", "2");
        LogUtil.eY("uid:" + user.getUid());
        LogUtil.eY("type:2");
        if (activity != null && activity.getLocation() != null) {
            BDLocation location = activity.getLocation();
            // Appending "" turns a null value into the text "null". Town is passed without it, so
            // a null district goes in as null.
            requestParams.addBodyParameter("province", location.getProvince() + "");
            requestParams.addBodyParameter("city", location.getCity() + "");
            requestParams.addBodyParameter("town", location.getDistrict());
            requestParams.addBodyParameter("address", location.getLocationDescribe() + "");
            requestParams.addBodyParameter("longitude", location.getLongitude() + "");
            requestParams.addBodyParameter("latitude", location.getLatitude() + "");

            LogUtil.eY("province:" + location.getProvince());
            LogUtil.eY("city:" + location.getCity());
            LogUtil.eY("town:" + location.getDistrict());
            LogUtil.eY("address:" + location.getLocationDescribe());
            LogUtil.eY("longitude:" + location.getLongitude());
            LogUtil.eY("latitude:" + location.getLatitude());
            LogUtil.eY("classify:1");
            LogUtil.eY("url:http://pad.appservice.example/api/Local/userLocal");
        } else {
            LogUtil.eY("getLocation is  null");
        }

        requestParams.addBodyParameter("classify", "1");

        // The post is asynchronous; its result is only logged and never changes what the user
        // sees.
        MyHttpUtil.doPost("http://pad.appservice.example/api/Local/userLocal", requestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        LogUtil.eY("上传地理位置 onFailure:");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtil.eY("上传地理位置 onSuccess  result:" + result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            // Only a result of "0" logs the info field, and other codes are
                            // ignored. A body that is not JSON, or that lacks these keys, ends in
                            // the catch below.
                            if ("0".equals(obj.getString("result"))) {
                                LogUtil.eY("上传地理位置 onSuccess:" + obj.getString("info"));
                            }
                        } catch (JSONException e) {
                            LogUtil.eY("上传地理位置 onSuccess  JSONException :" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });

        // Runs right after the post is queued, so navigation does not wait for the location
        // upload.
        goToMainActivity(user);
    }

    @Override
    int getType() {
        // Type 1 makes checkNext3 call presenter.register instead of changePwd.
        return 1;
    }
}
