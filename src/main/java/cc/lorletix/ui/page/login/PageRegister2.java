/*
 * Configures the verification-code step for registration with its title and send type 1, matching
 * the type the registration phone-number step sends, so a resent code uses that same type.
 */
package cc.lorletix.ui.page.login;

import android.support.v4.view.ViewPager;

import cc.lorletix.R;
import cc.lorletix.ui.activity.StartActivity;

/**
 * <br>
 * 功能简述: <b>【注册】验证码验证页面</b> <br>
 */
public class PageRegister2 extends PageNext2 {

    /**
     * 带两个参数的构造方法
     *
     * @param vps
     * @param activitys
     */
    public PageRegister2(ViewPager vps, StartActivity activitys) {
        super(vps, activitys);
    }

    @Override
    String getTileName() {
        String title = activity.getResources().getString(R.string.pager_register_register2);
        return title;
    }

    @Override
    int getSendType() {
        return 1;
    }
}
