/*
 * Base for pages whose view tree a subclass builds in initView() during construction, with
 * update() as an empty hook.
 */
package cc.lorletix.ui.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cc.lorletix.domain.User;

public abstract class BasePage {

    public Context mContext;
    public Activity activity;

    private View rootView;
    public User user;

    public View getView() {
        return rootView;
    }

    /**
     * The order matters. mContext is set before initView() so subclasses can inflate with it, but
     * user is only loaded afterwards, so user is still null inside initView().
     */
    public BasePage(Activity activity) {
        this.activity = activity;
        mContext = activity.getApplicationContext();
        rootView = initView();
        user = User.getUser(mContext);
    }

    public abstract View initView();

    public void update(Object obj) {

    }
}
