/*
 * Shows one of three edit pages in a NosrollViewPager, jumping straight to the page named by the
 * Index extra. initPage fills pages in a fixed order that the Index values depend on, and
 * MyPageAdapter puts each page's view into the pager.
 */
package cc.lorletix.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cc.lorletix.R;
import cc.lorletix.ui.page.BasePage;
import cc.lorletix.ui.page.change.ChangeExpertInfoPage;
import cc.lorletix.ui.page.change.ChangeNickNamePage;
import cc.lorletix.ui.page.change.ChangePasswordPage;

import com.example.librarythinktank.ui.view.NosrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class PersonalChangeActivity extends FragmentActivity {
    private NosrollViewPager nvp_content;
    private List<BasePage> pages;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_change);
        // Index is a position in pages and must be 0 to 2; it defaults to the first page.
        int index =  getIntent().getIntExtra("Index",0);
        nvp_content = (NosrollViewPager) findViewById(R.id.nvp_content);
        initPage();
        // Passing false jumps to the page without the scroll animation.
        nvp_content.setCurrentItem(index, false);
        if (pages != null && pages.size() > 0) {
            // Only the opening page gets update(null); the other pages are not updated here.
            pages.get(index).update(null);
        }
    }

    /**
     * Clearing keeps the same list if this runs again, and the adapter is set only after the list
     * is filled.
     */
    private void initPage() {
        if (pages == null)
            pages = new ArrayList<BasePage>();
        else
            pages.clear();
        pages.add(new ChangeNickNamePage(this));             // 编辑昵称
        pages.add(new ChangePasswordPage(this));             // 修改密码
        pages.add(new ChangeExpertInfoPage(this));           // 修改达人资料
        nvp_content.setAdapter(new MyPageAdapter());
    }

    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the page's view to the container and returns it as the item key;
            // isViewFromObject matches that key by identity, and destroyItem removes the same
            // view.
            BasePage page = pages.get(position);
            View view = page.getView();
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
