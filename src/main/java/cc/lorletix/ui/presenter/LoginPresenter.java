/*
 * Runs the phone-and-password login off the UI thread and reports the outcome to an ILoginView.
 * Login shows a progress dialog, then on a worker thread hashes the password, asks LoginModel for
 * the server's JSON, and reads its result flag, info message and data section. Each outcome is
 * posted back through ThreadUtil.runUIThread, so every view call happens on the UI thread. Every
 * failure branch closes the dialog and shows a toast, while the success branch shows the server
 * message and passes the completed User to the view.
 */
package cc.lorletix.ui.presenter;

import cc.lorletix.R;
import cc.lorletix.domain.User;
import cc.lorletix.model.LoginModel;
import cc.lorletix.ui.view.interfaces.ILoginView;

import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.MD5Util;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.ThreadUtil;
import com.lidroid.xutils.exception.HttpException;

import java.io.IOException;

public class LoginPresenter {
    /**
     * Created once in the constructor and reused by every Login call.
     */
    private LoginModel model;
    private ILoginView   view;

    public LoginPresenter(ILoginView view) {
        model = new LoginModel();
        this.view = view;
    }

    //通过电话号码和密码得到用户的相关信息
    public void Login(String tel, String pwd) {
        view.openDialog(ResourcesUtil.getString(R.string.pager_login_logining));
        // Copied into final locals because the anonymous Runnable can capture only final
        // variables.
        final String telNumber = tel;
        final String password = pwd;
        ThreadUtil.runInThread(new Runnable() {    //获取网络数据是耗时操作要放置到子线程
            @Override
            public void run() {
                String json = null;
                final String tips;
                final User user;
                // The hashed value, not the typed password, is sent to the server and later stored
                // on the User.
                final String pwd = MD5Util.MD5(password);
                try {  //用model去获取网络的数据
                    json = model.getLoginResult(telNumber, pwd);
                } catch (HttpException e) {
                    ThreadUtil.runUIThread(new Runnable() {
                        @Override
                        public void run() {      //通讯中遇到错误的时候关闭对话框提示错误信息。
                            view.closeDialog();
                            view.showToast(ResourcesUtil.getString(R.string.error_net));
                        }
                    });
                    // Returning here skips the null check below, so a network error shows only the
                    // error_net toast; an IOException instead falls through with json still null
                    // and ends in the error_json toast.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LogUtil.eY("json:" + json);    //读取网络中的数据打印到log

                if (json == null) {           //如果网络没有返回数据的时候提示错误信息，并结束线程
                    ThreadUtil.runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            view.closeDialog();
                            view.showToast(ResourcesUtil.getString(R.string.error_json));
                        }
                    });
                } else {                         //当网络返回的数据是正常的数据类型时继续执行。
                    // The info message is read before the result flag, so the same server text
                    // serves both the failure toast and the success toast.
                    tips = model.getJsonInfo(json);
                    boolean result = model.getJsonResult(json);
                    if (!result) {            //返回网络的数据不正确的时候，提示错误信息。
                        ThreadUtil.runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                view.closeDialog();    //提示错误信息的同时关闭对话框。
                                view.showToast(tips);
                            }
                        });
                    } else {
                        String datas = model.getJsonDatas(json);  //得到返回的数据
                        user = model.getUserBean(datas);          //对得到的数据进行解析，得到我们需要的数据
                        // The User is completed with the hashed password and the entered number
                        // before it is handed to the UI thread.
                        user.setPassword(pwd);
                        user.setTelephone(telNumber);
                        LogUtil.e("god" + user.toString());
                        ThreadUtil.runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                view.showToast(tips);
                                view.LoginSuccessCallBack(user);     //请求成功的回调方法
                            }
                        });
                    }
                }
            }
        });
    }
}
