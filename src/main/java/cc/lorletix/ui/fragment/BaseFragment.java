/*
 * Base for fragments: the constructor takes the application-wide context and loads the stored user
 * from it, so subclasses can use both fields before their views exist.
 */
package cc.lorletix.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;

public abstract class BaseFragment extends Fragment {

    public  Context mContext;

    public User user;

    public BaseFragment(){

        mContext = SeekingBeautyApplication.getContext();

        user = User.getUser(mContext);
    }
}
