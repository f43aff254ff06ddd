/*
 * Handles the phone-number check, verification-code, registration and password-reset requests for
 * an IRegisterView. Each public method follows one shape: the network call runs inside
 * ThreadUtil.runInThread and gets JSON from LoginModel, then the result flag chooses between a
 * success callback and a toast carrying the server's info message, with each view call posted
 * through ThreadUtil.runUIThread. A null response shows the error_json toast. Only isTelCanUse
 * opens the progress dialog and closes it on every path; the other three close it only on their
 * failure paths.
 */
package cc.lorletix.ui.presenter;

import cc.lorletix.R;
import cc.lorletix.dao.VerifyCodeBean;
import cc.lorletix.domain.User;
import cc.lorletix.model.LoginModel;
import cc.lorletix.ui.view.interfaces.IRegisterView;

import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.ThreadUtil;
import com.lidroid.xutils.exception.HttpException;

import java.io.IOException;

public class RegisterPresenter {
    /**
     * One LoginModel shared by all four request methods.
     */
    private LoginModel     model;
    private IRegisterView  view;

    public RegisterPresenter(IRegisterView view) {
        this.view = view;
        this.model = new LoginModel();
    }
    //判断该手机号是否可以用
    public void isTelCanUse(final String telNumber, final int type) {
        // Asks whether the number is registered, and type decides how the answer is read. With
        // type 1, a true flag lets the flow continue; with any other type the meaning flips, so
        // true shows tel_no_register and false continues. Example: type 2 with flag false calls
        // checkTelNumberCanUseSuccessCallBack(telNumber, 2).
        view.openDialog(ResourcesUtil.getString(R.string.checking_tel_validity));
        ThreadUtil.runInThread(new Runnable() {    //获取网络数据是耗时操作要放置到子线程
            @Override
            public void run() {   //与网络通信的操作要开启一个新的线程
                // Stays null if an IOException is thrown, which leads to the error_json branch
                // below.
                String checkTelJson = null;
                try {  //用model去获取网络的数据
                    // The password argument is null because only the number is checked.
                    checkTelJson = model.getRegisterResult(telNumber, null, -1);    //传递-1进接口表示验证手机号是否可用
                } catch (HttpException e) {
                    ThreadUtil.runUIThread(new Runnable() {
                        @Override
                        public void run() {      //通讯中遇到错误的时候关闭对话框提示错误信息。
                            view.closeDialog();
                            view.showToast(ResourcesUtil.getString(R.string.error_net));
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (checkTelJson == null) {
                    ThreadUtil.runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            view.closeDialog();
                            view.showToast(ResourcesUtil.getString(R.string.error_json));
                        }
                    });
                } else {
                    // No data section is parsed in this method; only the flag is read, plus the
                    // info message when type 1 fails.
                    boolean flag = model.getJsonResult(checkTelJson);   //测试网络返回解析后的结果为true或者false
                    if (type == 1) {                             //type为1时的处理
                        if (flag) {    //返回true时继续执行，并把手机号码传递回去
                            ThreadUtil.runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.closeDialog();
                                    // type is passed back unchanged, so the callback receives the
                                    // same selector this method was called with.
                                    view.checkTelNumberCanUseSuccessCallBack(telNumber, type);
                                }
                            });
                        } else {                     //如果返回的是false提取错误信息进行提示。
                            // The info message is extracted only on failure, since the success
                            // callback needs just the number.
                            final String tips = model.getJsonInfo(checkTelJson);
                            ThreadUtil.runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.closeDialog();
                                    view.showToast(tips);
                                }
                            });
                        }
                    } else {
                        if (flag) {    //返回true时提示用户该手机号还没有注册
                            ThreadUtil.runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.closeDialog();
                                    view.showToast(ResourcesUtil.getString(R.string.tel_no_register));
                                }
                            });
                        } else {    //返回false时继续执行，并把手机号码传递回去
                            ThreadUtil.runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.closeDialog();
                                    view.checkTelNumberCanUseSuccessCallBack(telNumber, type);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    //发送验证码给手机
    public void sendVerifyCode(final String telNumber, final int type) {
        // Requests a verification code for the number, forwarding type unchanged to
        // LoginModel.getVerifyCode. Unlike isTelCanUse, it opens no dialog, and its success path
        // closes none.
        ThreadUtil.runInThread(new Runnable() {    //获取网络数据是耗时操作要放置到子线程
            @Override
            public void run() {
                String json = null;
                // Declared final and assigned once so the UI Runnable can capture it.
                final VerifyCodeBean bean;
                try {  //用model去获取网络的数据
                    json = model.getVerifyCode(telNumber, type);
                } catch (HttpException e) {
                    ThreadUtil.runUIThread(new Runnable() {
                        @Override
                        public void run() {      //通讯中遇到错误的时候关闭对话框提示错误信息。
                            view.closeDialog();
                            view.showToast(ResourcesUtil.getString(R.string.error_net));
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (json == null) {           //如果网络没有返回数据的时候提示错误信息，并结束线程
                    ThreadUtil.runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            view.closeDialog();
                            view.showToast(ResourcesUtil.getString(R.string.error_json));
                        }
                    });
                } else {                         //当网络返回的数据是正常的数据类型时继续执行。
                    boolean result = model.getJsonResult(json);
                    // When the flag is false, the data section is never read and the server's info
                    // text becomes the toast.
                    if (result) {
                        String datas = model.getJsonDatas(json);
                        // Only the data section of the JSON is parsed into the VerifyCodeBean that
                        // goes to the view.
                        bean = model.getVerifyCodeBeanByJson(datas);   //对返回的数据进行解析
                        ThreadUtil.runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                view.sendVerifyCodeSuccessCallBack(bean);   //进行回调，通知用户，手机验证已经发送到手机了。
                            }
                        });
                    } else {
                        final String infos = model.getJsonInfo(json);     //返回的结果为false,说明网络的请求错误提取错误信息进行提示
                        ThreadUtil.runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                view.closeDialog();
                                view.showToast(infos);
                            }
                        });
                    }
                }
            }
        });
    }

    //注册新用户
    public void register(final String telNumber, final String password) {
        // Registers the number with the password as given. On success, the server's data section
        // becomes a User that is completed locally with the number and password before the view
        // receives it.
        ThreadUtil.runInThread(new Runnable() {
            @Override
            public void run() {        //获取网络数据是耗时操作要放置到子线程
                String json = null;
                // Final and assigned only on the success branch, which is the only branch whose
                // Runnable reads it.
                final User user;
                try {  //用model去获取网络的数据
                    json = model.getRegisterResult(telNumber, password, 0);  //传递0值进接口表示注册新用户
                } catch (HttpException e) {
                    ThreadUtil.runUIThread(new Runnable() {
                        @Override
                        public void run() {      //通讯中遇到错误的时候关闭对话框提示错误信息。
                            view.closeDialog();
                            view.showToast(ResourcesUtil.getString(R.string.error_net));
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (json == null) {           //如果网络没有返回数据的时候提示错误信息，并结束线程
                    ThreadUtil.runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            view.closeDialog();
                            view.showToast(ResourcesUtil.getString(R.string.error_json));
                        }
                    });
                } else {                         //当网络返回的数据是正常的数据类型时继续执行。
                    boolean result = model.getJsonResult(json);
                    if (result) {
                        String datas = model.getJsonDatas(json);
                        // getUserBean parses only the data section, so telephone and password are
                        // filled in from the inputs afterwards.
                        user = model.getUserBean(datas);
                        user.setTelephone(telNumber);
                        user.setPassword(password);
                        ThreadUtil.runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // No dialog is closed on this path, unlike the failure branches.
                                view.registerSuccessCallBack(user);
                            }
                        });
                    } else {
                        final String infos = model.getJsonInfo(json);    //返回的结果为false,说明网络的请求错误提取错误信息进行提示
                        ThreadUtil.runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                view.closeDialog();             //需要主动的关闭dialog
                                view.showToast(infos);
                            }
                        });
                    }
                }
            }
        });
    }

    //重新设置用户的密码
    public void changePwd(final String telNumber, final String password) {
        // Resets the password for the number through getResetPwd. Its success and failure paths
        // match register, and success is reported through registerSuccessCallBack with the rebuilt
        // User.
        ThreadUtil.runInThread(new Runnable() {
            @Override
            public void run() {    //获取网络数据是耗时操作要放置到子线程
                String json = null;
                final User user;
                try {  //用model去获取网络的数据
                    json = model.getResetPwd(telNumber, password);
                } catch (HttpException e) {
                    ThreadUtil.runUIThread(new Runnable() {
                        @Override
                        public void run() {      //通讯中遇到错误的时候关闭对话框提示错误信息。
                            view.closeDialog();
                            view.showToast(ResourcesUtil.getString(R.string.error_net));
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (json == null) {           //如果网络没有返回数据的时候提示错误信息，并结束线程
                    ThreadUtil.runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            view.closeDialog();
                            view.showToast(ResourcesUtil.getString(R.string.error_json));
                        }
                    });
                } else {                                     //当网络返回的数据是正常的数据类型时继续执行。
                    boolean result = model.getJsonResult(json);    //测试网络返回解析后的结果为true或者false
                    if (result) {
                        String datas = model.getJsonDatas(json);
                        // The User comes from the response data and is then completed with the
                        // inputs, as in register.
                        user = model.getUserBean(datas);
                        user.setTelephone(telNumber);
                        // The new password is stored on the User as passed in.
                        user.setPassword(password);
                        ThreadUtil.runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                view.registerSuccessCallBack(user);    //通知相关的用户当前用户的密码已经得到修改，提示相关的信息
                            }
                        });
                    } else {
                        final String infos = model.getJsonInfo(json);   //返回的结果为false,说明网络的请求错误提取错误信息进行提示
                        ThreadUtil.runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                view.closeDialog();             //需要主动的关闭dialog
                                view.showToast(infos);
                            }
                        });
                    }
                }
            }
        });
    }
}
