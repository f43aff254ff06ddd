/*
 * A full-screen pager for browsing pictures and toggling each one in or out of the shared
 * selection held in static lists on Pictures. onCreate picks the source list from the intent
 * extras, copies each picture's path into mPathList for ScreenAdapter, then builds the title
 * counter, choose icon and done button. Each tap on the choose icon edits Pictures.tempSelectList,
 * tempAddList and tempDeleteList and then refreshes the done label. The done button finishes every
 * activity registered in Pictures.activityList, and each instance adds itself there on create and
 * removes itself on destroy.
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
import cc.lorletix.dao.PictureBean;
import cc.lorletix.lib.photoview.PhotoViewAttacher;
import cc.lorletix.ui.adapter.ScreenAdapter;
import cc.lorletix.util.Pictures;
import cc.lorletix.util.PicturesHelper;

import com.example.librarythinktank.ui.view.PhotoViewViewPager;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 书写大图查看页面
 */
public class QuestionPicGalleryActivity extends Activity {

    /**
     * 顶部状态栏
     */
    private RelativeLayout rl_title;
    /**
     * Left title text, set INVISIBLE in initView so it still keeps its layout space.
     */
    private TextView tv_title_text1;
    /**
     * 中间文字
     */
    private TextView tv_title;
    /**
     * 右边文字
     */
    private TextView tv_title_text2;
    /**
     * 左边返回
     */
    private ImageView iv_back;
    /**
     * Pager that shows one picture per page, in the order of mPathList.
     */
    private PhotoViewViewPager pvvp_content;
    /**
     * Choose toggle; its image shows whether the current page's picture is in
     * Pictures.tempSelectList.
     */
    private ImageView iv_choose;
    /**
     * 完成按钮
     */
    private TextView tv_ok;
    /**
     * Container of the done button, made visible in initView.
     */
    private RelativeLayout rl_ok;
    /**
     * 默认显示第几页
     */
    int mIndex = 0;
    /**
     * Read from the "bucketname" extra; the values "Camera" and "selectList" choose the source
     * list in onCreate.
     */
    String mBucketName = "";
    /**
     * -1 means the intent carried no "bucketid", so no bucket list is used.
     */
    int mBucketId = -1;


    /**
     * 数据源
     */
    List<PictureBean> mList = new ArrayList<PictureBean>();

    /**
     * Paths kept in the same order as mList, so one pager position indexes both lists.
     */
    ArrayList<String> mPathList = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        // Registering here lets the done button finish this and every other registered screen;
        // onDestroy removes the entry.
        Pictures.activityList.add(QuestionPicGalleryActivity.this);
        mBucketName = getIntent().getStringExtra("bucketname");
        mBucketId = getIntent().getIntExtra("bucketid", -1);
        mIndex = getIntent().getIntExtra("index", 0);
        // The name checks come before the bucket id, so a "Camera" or "selectList" name wins even
        // when an id is also given; a null name goes on to the id check.
        if (mBucketName != null && mBucketName.equals("Camera")) {
            mList.clear();
            mList.addAll(PicturesHelper.getHelper(getApplicationContext())
                    .getNewPicList(false));
        } else if (mBucketName != null && mBucketName.equals("selectList")) {
            mList.clear();
            // The elements are copied into mList, so later removals from tempSelectList do not
            // remove pages from this pager.
            mList.addAll(Pictures.tempSelectList);
        } else if (mBucketId != -1) {
            mList.clear();
            // mBucketId is used as an index into the list that getPicBucketList(false) returns.
            mList.addAll(PicturesHelper.getHelper(getApplicationContext())
                    .getPicBucketList(false).get(mBucketId).picList);
        } else {
            mList.clear();
            mList.addAll(Pictures.tempSelectList);
        }
        // initList must run before initView, because initView hands mPathList to the adapter, and
        // findViewById must run before initView touches the views.
        initList();
        findViewById();
        initView();
        changeText();
    }

    /**
     * 将<code>PictureBean</code>列表中的路径字段赋值到字符串列表中
     */
    private void initList() {
        mPathList.clear();
        // An empty source leaves mPathList empty and the pager with no pages.
        if (mList == null || mList.size() <= 0) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            mPathList.add(mList.get(i).getPicPath());
        }
    }

    private void findViewById() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        tv_title_text1 = (TextView) findViewById(R.id.tv_title_text1);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title_text2 = (TextView) findViewById(R.id.tv_title_text2);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pvvp_content = (PhotoViewViewPager) findViewById(R.id.pvvp_content);
        iv_choose = (ImageView) findViewById(R.id.iv_activity_screen_choose);
        tv_ok = (TextView) findViewById(R.id.tv_activity_screen_ok);
        rl_ok = (RelativeLayout) findViewById(R.id.rl_activity_screen_ok);
    }

    /**
     * 初始化显示的View（此处acitvity和activity_screen公用）
     */
    private void initView() {
        rl_title.setVisibility(View.VISIBLE);
        iv_choose.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        // For example, mIndex 2 with 5 pictures shows "3/5".
        tv_title
                .setText(String.format("%1$s/%2$s", mIndex + 1, mList.size()));
        tv_title_text1.setVisibility(View.INVISIBLE);
        tv_title_text2.setVisibility(View.INVISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        tv_ok.setVisibility(View.VISIBLE);
        rl_ok.setVisibility(View.VISIBLE);

        // One listener serves all three views and branches on the view id.
        iv_back.setOnClickListener(myOnClick);
        iv_choose.setOnClickListener(myOnClick);
        tv_ok.setOnClickListener(myOnClick);


        // A tap on a photo toggles the title bar between VISIBLE and GONE; GONE also frees its
        // layout space.
        ScreenAdapter screenAdapter = new ScreenAdapter(this, mPathList,
                new PhotoViewAttacher.OnPhotoTapListener() {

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
        // The true argument asks ViewPager to draw pages in reverse order while the transformer
        // scales and fades them.
        pvvp_content.setPageTransformer(true, ZoomOutPageTransformer);
        pvvp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                tv_title.setText(String.format("%1$s/%2$s", position + 1,
                        mList.size()));
                // contains relies on PictureBean equality, so the icon matches the shared
                // selection even after it changed on another screen.
                if (Pictures.tempSelectList.contains(mList.get(position))) {
                    iv_choose.setImageResource(R.drawable.xuanze_sel);
                } else {
                    iv_choose.setImageResource(R.drawable.xuanze_def);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // false jumps to the page without animation; the icon is set below directly so it is
        // correct for the first page without relying on onPageSelected.
        pvvp_content.setCurrentItem(mIndex, false);
        if (Pictures.tempSelectList.contains(mList.get(mIndex))) {
            iv_choose.setImageResource(R.drawable.xuanze_sel);
        } else {
            iv_choose.setImageResource(R.drawable.xuanze_def);
        }
    }

    /**
     * Toggles the current page's picture in tempSelectList and keeps tempAddList and
     * tempDeleteList opposite to each other: a selected picture goes into tempAddList and out of
     * tempDeleteList, a deselected one the reverse, and the contains checks stop duplicate
     * entries.
     */
    private void checkImageChoose() {
        PictureBean info = mList.get(pvvp_content.getCurrentItem());

        // Once the selection is full, a tap can still deselect the current picture, but selecting
        // a new one only shows the limit toast.
        if (Pictures.tempSelectList.size() >= Pictures.maxNum) {//已达到拍、选照片的最大数量
            // 取消
            iv_choose.setImageResource(R.drawable.xuanze_def);
            if (Pictures.tempSelectList.contains(info)) {
                Pictures.tempSelectList.remove(info);
                if (!Pictures.tempDeleteList.contains(info)) {
                    Pictures.tempDeleteList.add(info);
                }
                if (Pictures.tempAddList.contains(info)) {
                    Pictures.tempAddList.remove(info);
                }
            } else {
                ToastUtils.showInCenter(ResourcesUtil.getString(R.string.tips_pics_max));
            }
        } else {

            if (Pictures.tempSelectList.contains(info)) {//取消所选图片
                iv_choose.setImageResource(R.drawable.xuanze_def);
                Pictures.tempSelectList.remove(info);
                if (!Pictures.tempDeleteList.contains(info)) {
                    Pictures.tempDeleteList.add(info);
                }
                if (Pictures.tempAddList.contains(info)) {
                    Pictures.tempAddList.remove(info);
                }
            } else {//将图片添加进已经选择的图片列表
                iv_choose.setImageResource(R.drawable.xuanze_sel);
                Pictures.tempSelectList.add(info);
                if (Pictures.tempDeleteList.contains(info)) {
                    Pictures.tempDeleteList.remove(info);
                }
                if (!Pictures.tempAddList.contains(info)) {
                    Pictures.tempAddList.add(info);
                }
            }
        }

    }

    private View.OnClickListener myOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.iv_activity_screen_choose:
                    checkImageChoose();
                    changeText();
                    break;
                case R.id.tv_activity_screen_ok:
                    // Each registered activity that is not yet destroyed is finished, this one
                    // included, which closes the whole picking flow.
                    for (int i = 0; i < Pictures.activityList.size(); i++) {
                        if (Pictures.activityList.get(i) != null && !Pictures.activityList.get(i).isDestroyed()) {
                            Pictures.activityList.get(i).finish();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity, so this finish() has no further
        // effect.
        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Drops this instance from the shared list so the done button does not try to finish it
        // again.
        Pictures.activityList.remove(this);
        mList.clear();
        mPathList.clear();
    }

    /**
     * 自定义的页面切换动画
     */
    private ViewPager.PageTransformer ZoomOutPageTransformer = new ViewPager.PageTransformer() {

        @Override
        public void transformPage(View page, float position) {
            // Position is the page's offset from the center in page widths: 0 is centered, and -1
            // or 1 is one full page to the side.
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(0.75f, 1 - Math.abs(position));
                // For example, at position -0.1 on a 1080×1920 page: scaleFactor is 0.9,
                // vertMargin 96, horzMargin 54, so translationX is 54 - 48 = 6 and alpha is 0.8.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    page.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    page.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // The scale never drops below 0.75, so from |position| 0.25 to 1 the page stays at
                // 0.75 scale and 0.5 alpha.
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


    /**
     * With 3 selected and maxNum 9, the label reads "(3/9) 完成"; with none it reads "(0/9) 完成" and
     * the button is disabled.
     */
    private void changeText() {
        if (Pictures.tempSelectList.size() > 0) {
            tv_ok.setEnabled(true);
            tv_ok
                    .setText("(" + Pictures.tempSelectList.size() + "/"
                            + Pictures.maxNum + ") 完成");

        } else {
            tv_ok.setEnabled(false);
            tv_ok.setText("(0/" + Pictures.maxNum + ") 完成");
        }
    }

}
