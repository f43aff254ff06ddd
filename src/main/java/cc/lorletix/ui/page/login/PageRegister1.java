/*
 * Configures the phone-number step for registration: the registration title, a required agreement
 * toggle, and send type 1 for both requests.
 */
package cc.lorletix.ui.page.login;

import android.support.v4.view.ViewPager;

import cc.lorletix.R;
import cc.lorletix.ui.activity.StartActivity;

/**
 * <br>
 * 功能简述: <b>【注册】填写手机号注册和获取验证码的页面</b> <br>
 */
public class PageRegister1 extends PageNext1 {
    /**
     * 带两个参数的构造方法
     *
     * @param vps
     * @param activitys
     */
    public PageRegister1(ViewPager vps, StartActivity activitys) {
        super(vps, activitys);
    }

    @Override
    String getTileName() {
        String title = activity.getResources().getString(R.string.pager_register_register1);
        return title;
    }

    @Override
    boolean isShowAgree() {
        // True makes checkNext1 refuse to proceed until the agreement toggle is checked.
        return true;
    }

    @Override
    int getSendType() {
        return 1;
    }
}
