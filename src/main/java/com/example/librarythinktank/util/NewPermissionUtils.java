/*
 * Gets the user's binding state and update permission from a fixed server endpoint and routes the
 * app accordingly. Each check overload posts the caller's params on a pool thread and caches a
 * non-null response in a preferences file on external storage, falling back to that cache when the
 * post returns null. Both flags are read from the same JSON text. If the user is unbound, the
 * dialog is dismissed on the main thread and the register screen is opened. If the user is bound,
 * the update step and the optional callback run instead. The local getters read only the cached
 * copy.
 */
package com.example.librarythinktank.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用来统一权限管理，只管更新权限和绑定权限
 * 使用此类需要在清单文件添加此跳转地址
 * <intent-filter>
 <action android:name="com.yingtianxia.NoticeSetting.RegisterActivity" >
 </action>
 <category android:name="android.intent.category.DEFAULT" >
 </category>
 </intent-filter>
 */
public class NewPermissionUtils {
    private static final int SUCCESS = 1;

    private static String USER = "user";
    static String USER_INFO = "info";
    /**
     * Every check posts to this endpoint regardless of the update URLs passed in; only the params
     * come from the caller.
     */
    static String URL = "http://pad.vendor.example/api/PadUser/getUserInfoByMacId";
    /**
     * Evaluated once at class load; the cache in this directory is shared by both check overloads
     * and both local getters.
     */
    static final String SAVE_PATH = Environment.getExternalStorageDirectory().getAbsoluteFile()
            + "/.think/CustomerServiceSettings/";

    /**
     * JSON key whose value must equal "1", ignoring case, to grant update permission.
     */
    private static String KEY_UPDATE = "permission";
    /**
     * JSON key whose value decides whether the device counts as bound.
     */
    private static String KEY_MAC = "mbaid";
    static String SAVE_FILE_NAME = "user";
    /**
     * Intent extra key carrying the caller's package name to the register screen.
     */
    private static String KEY_ACTIVITY = "open";

    /**
     * 先从网络获取权限，失败时使用本地保存的权限
     * @param mContext 上下文
     * @param params 要获取权限的参数
     * @param updateUrl 检查更新的地址
     * @param downAppUrl 下载apk的地址
     * @param savePath 下载apk的保存路径
     * @param doSomethings 获取权限后想做的事情，可以传null
     */
    public static void checkPermissionFromNetFirst(final Activity mContext, final RequestParams params,
                                                   final String updateUrl,
                                                   final String downAppUrl, final String savePath,
                                                   final IdoSomethingAfterCheck doSomethings){
        // Not cancelable, so the user can't act before the result arrives; every branch dismisses
        // it on the main thread.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在获取用户权限,请耐心等待...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Activity finalMContext = mContext;
        ThreadUtil.runInThread(new Runnable() {
            @Override
            public void run() {
                // A null result is taken as a failed fetch and replaced by the last cached
                // response, which is itself null if nothing was ever saved; in that case both
                // flags end up false and the register path is taken.
                String result = NewGetDataFromNet.doPost(URL, params);
                if(result == null){
                    result = SharedPreferencesUtil.getString(SAVE_PATH, SAVE_FILE_NAME, USER_INFO, null);
                }else{
                    SharedPreferencesUtil.putString(SAVE_PATH, SAVE_FILE_NAME, USER_INFO, result);
                }

                //检查权限
                final boolean hasPermisson = isHasPermissionToUpdate(result);
                final String finalResult = result;
                //如果未绑定
                if(!isBinded(finalResult)){
                    ThreadUtil.runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.cancel();
                            }
                            // This call finishes the activity and kills the process, so the
                            // callback is never reached on this path.
                            goToRegisterActivity(finalMContext);

                        }
                    });

                }else{//绑定成功了
                    ThreadUtil.runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.cancel();
                            }

                            // The update runs only with permission, while the callback runs
                            // whenever the device is bound.
                            if(hasPermisson){
                                NewAppUpdate.update_bak(mContext,downAppUrl,savePath,updateUrl);
                            }
                            //如果实现了此接口，就回调
                            if (doSomethings != null){
                                doSomethings.doSomething();
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Same flow as the overload above, except the permission flag is handed to NewAppUpdate.update
     * together with the same params, instead of deciding whether an update call is made at all.
     */
    public static void checkPermissionFromNetFirst(final Activity mContext, final RequestParams params,
                                                   final String checkUpdateUrl, final String savePath,
                                                   final IdoSomethingAfterCheck doSomethings){
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在获取用户权限,请耐心等待...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Activity finalMContext = mContext;
        ThreadUtil.runInThread(new Runnable() {
            @Override
            public void run() {
                String result = NewGetDataFromNet.doPost(URL, params);
                if(result == null){
                    result = SharedPreferencesUtil.getString(SAVE_PATH, SAVE_FILE_NAME, USER_INFO, null);
                }else{
					SharedPreferencesUtil.putString(SAVE_PATH, SAVE_FILE_NAME, USER_INFO, result);
                }

                //检查权限
                final boolean hasPermisson = isHasPermissionToUpdate(result);
                final String finalResult = result;
                //如果未绑定
                if(!isBinded(finalResult)){
                    ThreadUtil.runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.cancel();
                            }
                            goToRegisterActivity(finalMContext);

                        }
                    });

                }else{//绑定成功了
                    ThreadUtil.runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.cancel();
                            }
                            //检查更新
                            NewAppUpdate.update(mContext, checkUpdateUrl, savePath, params, false,hasPermisson);
                            //如果实现了此接口，就回调
                            if (doSomethings != null){
                                doSomethings.doSomething();
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * 定义一个回调接口
     */
    public interface IdoSomethingAfterCheck {
        /**
         * Called on the main thread, only for a bound device, after the update step has been
         * started.
         */
        void doSomething();
    }

    //存在本地的数据
    public static boolean getPermissionFromLocal(Context mContext){
        // No network access; returns false when nothing has been cached yet.
        String result = SharedPreferencesUtil.getString(SAVE_PATH,
                SAVE_FILE_NAME, USER_INFO, null);
        return isHasPermissionToUpdate(result);
    }

    /**
     * Reads the cached copy only; a null cache yields false.
     */
    public static boolean getBindedFromLocal(Context mContext){
        String result = SharedPreferencesUtil.getString(SAVE_PATH,
                SAVE_FILE_NAME, USER_INFO, null);
        return isBinded(result);
    }

    //检查权限
    static boolean isHasPermissionToUpdate(String s){
        boolean isHasPermission = false;
        // A missing key makes getString throw; the exception is caught and the result stays false.
        // For example, {"permission":"1"} gives true, while {} gives false.
        if (s != null){
            JSONObject result = null;
            try {
                result = new JSONObject(s);
                String permission = result.getString(KEY_UPDATE);
                if (permission != null && permission.equalsIgnoreCase("1")){
                    isHasPermission = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isHasPermission;
    }

    //检测是否绑定了
    static boolean isBinded( String result){
        boolean isBinded = false;
        // Example: {"mbaid":"0"} is unbound and {"mbaid":"ab12"} is bound; a JSON null read as the
        // text "null" is also treated as unbound.
        if(result != null) try {
            JSONObject object_result = new JSONObject(result);
            String mbaID = object_result.getString(KEY_MAC);
            if(mbaID != null && !"null".equals(mbaID)&& !"0".equals(mbaID)){
                isBinded = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isBinded;
    }

    //向需要初始化系统服务的apk发出跳转到注册界面意图
    static void goToRegisterActivity(Activity mContext){
        try{
            // Implicit intent resolved by action, so it only works if some installed app declares
            // the intent-filter shown in the class comment.
            Intent intent=new Intent();
            intent.setAction("com.yingtianxia.NoticeSetting.RegisterActivity");
            intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tells the register screen which package asked for registration.
            intent.putExtra(KEY_ACTIVITY, mContext.getPackageName());
            mContext.startActivity(intent);
            // Finishing the activity and then killing this process means nothing after this call
            // in the caller runs. If startActivity throws, for example because no activity
            // matches, the exception is only logged and the app keeps running.
            mContext.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }catch(Exception e){
            Log.d("123", "跳转错误e:" + e.toString());
        }
    }
}
