/*
 * Base class for personal-centre fragments whose screen is a ContentPage. onCreateView makes the
 * page once, routes its loadData to getData and its createSuccessView to getSuccessView, and
 * starts the first load. Subclasses supply those two methods.
 */
package cc.lorletix.ui.fragment.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.lorletix.ui.fragment.BaseFragment;
import cc.lorletix.ui.view.ContentPage;

import com.example.librarythinktank.util.ResourcesUtil;

/**
 * 个人中心中的Fragment的基类
 *
 */
public abstract class PersonalBaseFragment extends BaseFragment {

    public ContentPage contentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Created only on the first onCreateView. Later calls reuse the page and detach it from
        // its old parent, since a View can have only one parent, and no new load is started.
        if (contentPage == null) {
            contentPage = new ContentPage(mContext) {
                @Override
                protected ContentPage.PageState loadData() {
                    return getData();
                }

                @Override
                protected View createSuccessView() {
                    return getSuccessView();
                }
            };

            contentPage.loadDataAndRefreshPage();
        } else {
            ResourcesUtil.removeSelfFromParent(contentPage);
        }

        return contentPage;
    }

    /**
     * 获取数据
     */
    abstract ContentPage.PageState getData();

    /**
     * 获取成功视图
     */
    abstract View getSuccessView();
}
