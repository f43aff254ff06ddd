/*
 * A read-only full-screen pager for a list of image paths passed in through the intent, starting
 * at a given page. onCreate reads the "screen" and "current" extras, then looks up the views and
 * wires the pager, in that order. The title counter follows the selected page, and a tap on a
 * photo shows or hides the title bar.
 */
package cc.lorletix.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.lib.photoview.PhotoViewAttacher;
import cc.lorletix.ui.adapter.ScreenAdapter;

import com.example.librarythinktank.ui.view.PhotoViewViewPager;

import java.util.ArrayList;

public class ScreenActivity extends Activity {

    private RelativeLayout rl_title;
    private TextView tv_title_text1;
    private TextView tv_title;
    private TextView tv_title_text2;
    private ImageView iv_back;
    private PhotoViewViewPager pvvp_content;

    /**
     * Paths from the "screen" extra, handed straight to ScreenAdapter; the page count and the
     * title counter both come from its size.
     */
    private ArrayList<String> screen;
    /**
     * Start page from the "current" extra; Bundle.getInt gives 0 when the key is missing.
     */
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);

        // With no extras, screen stays null and current stays 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            current = bundle.getInt("current");
            screen = bundle.getStringArrayList("screen");
        }

        findViewById();
        initView();
    }

    private void findViewById() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        tv_title_text1 = (TextView) findViewById(R.id.tv_title_text1);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title_text2 = (TextView) findViewById(R.id.tv_title_text2);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pvvp_content = (PhotoViewViewPager) findViewById(R.id.pvvp_content);
    }

    private void initView() {
        // The title bar starts hidden here, and the first photo tap shows it.
        rl_title.setVisibility(View.GONE);
        tv_title.setVisibility(View.VISIBLE);
        // For example, current 0 with 4 paths shows "1/4".
        tv_title.setText(String.format("%1$s/%2$s", current + 1, screen.size()));
        tv_title_text1.setVisibility(View.INVISIBLE);
        tv_title_text2.setVisibility(View.INVISIBLE);
        iv_back.setVisibility(View.VISIBLE);

        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The tap listener toggles the title bar between GONE and VISIBLE; taps outside the photo
        // are ignored.
        ScreenAdapter screenAdapter = new ScreenAdapter(this, screen, new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (rl_title.getVisibility() == View.VISIBLE) {
                    rl_title.setVisibility(View.GONE);
                } else {
                    rl_title.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onOutsidePhotoTap() {
            }
        });

        pvvp_content.setAdapter(screenAdapter);
        // The true argument asks ViewPager to draw pages in reverse order while the custom
        // transformer below scales and fades them.
        pvvp_content.setPageTransformer(true, ZoomOutPageTransformer);
        pvvp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                tv_title.setText(String.format("%1$s/%2$s", position + 1, screen.size()));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // false jumps to the start page without a scroll animation.
        pvvp_content.setCurrentItem(current, false);

    }

    /**
     * 自定义的页面切换效果
     */
    private ViewPager.PageTransformer ZoomOutPageTransformer = new ViewPager.PageTransformer() {

        @Override
        public void transformPage(View page, float position) {
            // The math matches QuestionPicGalleryActivity: pages more than one width away are
            // fully transparent, and the rest shrink toward 0.75 scale and fade toward 0.5 alpha.
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(0.75f, 1 - Math.abs(position));
                // For example, at position 0.2 on a 1000×2000 page: scaleFactor is 0.8, vertMargin
                // 200 and horzMargin 100, so translationX is -100 + 100 = 0 and alpha is 0.6.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    page.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    page.setTranslationX(-horzMargin + vertMargin / 2);
                }

                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                // Fade the page according to its scale
                page.setAlpha(0.5f + (((scaleFactor - 0.75f) / 0.25f) * 0.5f));
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setAlpha(0);
            }

        }
    };

}
