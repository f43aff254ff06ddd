/*
 * Fills a question header made of two separately inflated views: a user row with avatar, nickname,
 * time and type icon, and a content block with text, an expand toggle, an image grid and a share
 * button. setData pushes a Question into both. Long text is measured after layout, cut to
 * maxLineCount lines as an ellipsized copy, and the toggle animates the text height between the
 * collapsed and full heights captured then. isExpand, isStart, minHeight, maxHeight and
 * ellipsizeStr are shared between those layout listeners and the click handler, so the toggle
 * relies on setContentText having measured the text first. Tapping an image opens ScreenActivity
 * with the URL list and the tapped position.
 */
package cc.lorletix.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.Question;
import cc.lorletix.domain.Share;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.ui.activity.ScreenActivity;
import cc.lorletix.ui.adapter.BasicAdapter;
import cc.lorletix.ui.popupwindow.SharePopupWindow;
import com.example.librarythinktank.util.GlideUtil;
import cc.lorletix.util.SoftKeyboardUtil;
import cc.lorletix.util.Util;

import com.example.librarythinktank.util.DensityUtil;
import com.example.librarythinktank.util.StringUtil;
import com.example.librarythinktank.util.TimeUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * item_question_info_top布局内嵌的view
 */
public class QuestionInfoView {

    // 显示最大行数
    private static final int maxLineCount = 5;

    // ListView
    private ListView mListView;
    private Activity mActivity;

    /**
     * Both views are created together in initView; the caller places each one where it belongs.
     */
    View mView_content;
    ImageView iv_head;
    ImageView iv_type;
    TextView tv_nickname;
    TextView tv_time;

    View mView_user;
    TextView tv_content;
    TextView tv_extend;
    MyGridView gv_imgs;
    ImageView iv_share;
    private View view_top;

    // 设置内容持有最大行显示内容
    private String ellipsizeStr;
    // 动画信息最高高度
    private int maxHeight;
    // 动画信息最低高度
    private int minHeight;
    // true 展开 false 收起
    private boolean isExpand;
    // true 正在执行动画
    private boolean isStart;

    Question mQuestion;
    ArrayList<String> mUrlList;
    ImgeAdapter mAdapter;
    /**
     * Created in initView, so setData can only pass it a share bean once initView has run, which
     * the constructor guarantees.
     */
    SharePopupWindow sharePopupWindow;
    Share shareBean;

    public QuestionInfoView(Activity activity, ListView listView) {
        mActivity = activity;
        mListView = listView;
        initView();
    }

    /**
     * initView inflates both views at once, so a call from here also replaces the user view and
     * every widget field.
     */
    public View getContentView() {
        if (mView_content == null) {
            initView();
        }
        return mView_content;
    }

    public View getUserView() {
        if (mView_user == null) {
            initView();
        }
        return mView_user;
    }

    /**
     * A null question leaves whatever was shown before. The image adapter and its click handler
     * are set up from the first non-null list; a later list gets a new adapter, and the click
     * handler always reads the current mUrlList field.
     */
    public void setData(Question questionInfo) {

        mQuestion = questionInfo;
        // initView sets tv_nickname along with all the other widgets, so it doubles as an
        // initialised check.
        if (tv_nickname == null) {
            initView();
        }
        
        if (mQuestion != null) {
            // 显示用户头像
            if (StringUtil.isEmpty(questionInfo.getHeaderImg())) {
                // An empty header URL falls back to the bundled default avatar; otherwise the
                // image is loaded through GlideUtil with rounded corners.
                iv_head.setImageResource(R.drawable.touxiao_moren);
            } else {
                GlideUtil.displayRoundedCorners(mActivity,
                        mQuestion.getHeaderImg(), iv_head, 10, 0);
            }
            // 显示用户昵称
            tv_nickname.setText(mQuestion.getNickName());
            // 显示问题时间
            tv_time.setText(TimeUtil.getStandardDate(System.currentTimeMillis(),
                    mQuestion.getTime()));
            // 显示问题内容
            setContentText(mQuestion.getContent());
            // 显示问题类型
            if (mQuestion.getType()==0) {
                // Type 0 selects one icon and every other value selects the other.
                iv_type.setBackgroundResource(R.drawable.weimi_icon_jiankang);
            }else {
                iv_type.setBackgroundResource(R.drawable.weimi_icon_meirong);
            }
            //显示图片列表
            mUrlList=mQuestion.getImgList();
            // A null image list leaves the previous adapter and images on the grid.
            if (mUrlList!=null) {
                if (mAdapter==null) {
                    mAdapter=new ImgeAdapter(mUrlList);
                    gv_imgs.setAdapter(mAdapter);
                    gv_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            // 跳转到全屏图片显示页面
                            Intent intent = new Intent();
                            intent.setClass(SeekingBeautyApplication.getContext(),
                                    ScreenActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("current", position);
                            mBundle.putStringArrayList("screen", mUrlList);
                            intent.putExtras(mBundle);
                            mActivity.startActivity(intent);
                            SoftKeyboardUtil.hideSoftKeyboard(mActivity);
                        }
                    });
                }else {
                    // A new adapter is needed because the old one still holds the previous list;
                    // the click handler from the first call stays in place.
                    mAdapter=new ImgeAdapter(mUrlList);
                    gv_imgs.setAdapter(mAdapter);
                }

            }
            //显示分享信息
            shareBean= mQuestion.getShare();
            // The bean is passed as returned, even when the question has none.
            sharePopupWindow.setShareBean(shareBean);
        }
    }

    /**
     * Measures the text in two layout passes. The first pass sees the full text and decides
     * whether it is long; the second sees it limited to maxLineCount lines and records that
     * height. Short text stays selectable, with no toggle and the divider shown. Long text gets
     * the toggle, hides the divider, stores the full height as maxHeight and the collapsed height
     * as minHeight, and is replaced by an ellipsized copy.
     */
    private void setContentText(String content) {

        // An earlier question may have pinned the height, limited the lines or left the text
        // expanded; the text starts unrestricted and collapsed again.
        tv_content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tv_content.setMaxLines(Integer.MAX_VALUE);
        isExpand = false;
        tv_extend.setText("展开");
        tv_content.setText(content);
        // Each listener removes itself on its first call, so one setContentText leads to exactly
        // one measurement.
        tv_content.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        tv_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The count reflects the unrestricted layout, because maxLines was reset
                        // before the text was set.
                        int lineCount = tv_content.getLineCount();
                        // 如果未超过最大显示行数
                        if (lineCount <= maxLineCount) {
                            // 内容可以被选中
                            tv_content.setTextIsSelectable(true);
                            // 展开文字状态
                            tv_extend.setVisibility(View.GONE);
                            // 设置顶部分隔灰线
                            view_top.setVisibility(View.VISIBLE);
                        } else { // 超过最大显示行数
                            // 内容不可以被选中
                            tv_content.setTextIsSelectable(false);
                            // 设置顶部分隔灰线状态
                            view_top.setVisibility(View.GONE);
                            // 设置展开状态
                            tv_extend.setVisibility(View.VISIBLE);
                            // 最大高度
                            maxHeight = tv_content.getHeight();
                            // 收起状态
                            tv_content.setMaxLines(maxLineCount);
                            // Runs on the layout that follows the maxLines change, when the view
                            // shows its collapsed height; pinning the layout height to that value
                            // gives the animator a fixed starting height to write over.
                            tv_content.getViewTreeObserver().addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener() {

                                        @Override
                                        public void onGlobalLayout() {

                                            tv_content.getViewTreeObserver()
                                                    .removeOnGlobalLayoutListener(this);
                                            // 最小高度
                                            minHeight = tv_content.getHeight();
                                            tv_content.getLayoutParams().height = minHeight;
                                            tv_content.requestLayout();

                                        }
                                    });
                            TextPaint paint = tv_content.getPaint(); // 获取TextView的Paint
                            int paddingLeft = tv_content.getPaddingLeft(); // 获取TextView左padding
                            int paddingRight = tv_content.getPaddingRight(); // 获取TextView右padding
                            int textsize = (int) paint.getTextSize();
                            // With a view 720 px wide, 20 px padding on each side and a 40 px text
                            // size, the width is (720 - 40) * 5 - 120 = 3280 px.
                            // TextUtils.ellipsize measures the text as a single line, so this
                            // approximates five wrapped lines, and the slack covers width lost at
                            // line breaks.
                            int bufferWidth = textsize * 3; // 三个字的宽度做冗余
                            // 计算最大可显行数所占的宽度
                            int availableTextWidth = (tv_content.getWidth() - paddingLeft
                                    - paddingRight) * maxLineCount - bufferWidth;
                            Log.e("god", "availableTextWidth" + availableTextWidth);
                            // ellipsizeStr is kept because collapsing later restores this same
                            // shortened text instead of measuring again.
                            ellipsizeStr = (String) TextUtils.ellipsize(mQuestion.getContent(),
                                    paint, availableTextWidth, TextUtils.TruncateAt.END);
                            tv_content.setText(ellipsizeStr);
                        }
                    }
                });
    }

    /**
     * Inflates both layouts with the application context, adjusts margins, and wires the expand
     * toggle and the share button. Every widget field is reassigned here, so the listeners set up
     * here always act on the current views.
     */
    private void initView() {

        // 初始化布局
        mView_content = View.inflate(SeekingBeautyApplication.getContext(),
                R.layout.item_question_info_top, null);
        mView_user = View.inflate(SeekingBeautyApplication.getContext(), R.layout.view_user, null);
        //设置背景
        mView_user.setBackgroundResource(R.color.bg);
        RelativeLayout rl_user = (RelativeLayout) mView_user.findViewById(R.id.rl_user);
        // The cast requires rl_user's parent in view_user to be a LinearLayout; any other parent
        // type would throw here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_user.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(8);
        rl_user.requestLayout();
        iv_head = (ImageView) mView_user.findViewById(R.id.iv_headerImg);
        iv_type = (ImageView) mView_user.findViewById(R.id.iv_type);
        tv_nickname = (TextView) mView_user.findViewById(R.id.tv_nickName);
        tv_time = (TextView) mView_user.findViewById(R.id.tv_createTime);

        tv_content = (TextView) mView_content.findViewById(R.id.tv_item_question_info_top_content);
        tv_extend = (TextView) mView_content.findViewById(R.id.tv_item_question_info_top_extend);
        view_top = (View) mView_content.findViewById(R.id.view_item_question_info_top);

        // 展开或隐藏设置
        tv_extend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 当前没有动画进行
                if (!isStart) {
                    ValueAnimator animator = null;
                    // 当前处于展开文字状态
                    if (isExpand) {
                        tv_extend.setText("展开");
                        // When collapsing, the list scrolls to position 1 so that the shrinking
                        // text stays in view.
                        mListView.smoothScrollToPosition(1);
                        // 属性动画，控制高度
                        animator = ValueAnimator.ofInt(maxHeight, minHeight);
                    } else {
                        // 当前处于收缩状态
                        tv_extend.setText("收起");
                        // 属性动画，控制高度
                        animator = ValueAnimator.ofInt(minHeight, maxHeight);
                    }

                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            // Each frame writes the animated height into the layout params and
                            // requests a layout, which is why the height was pinned to a number
                            // earlier.
                            Integer value = (Integer)animation.getAnimatedValue();
                            tv_content.getLayoutParams().height = value;
                            tv_content.requestLayout();
                        }
                    });

                    animator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                            // When expanding, the full text and unlimited lines are restored
                            // before the height grows, so the growing height reveals more text.
                            // When collapsing, the full text stays until the end, so nothing is
                            // cut off while the view shrinks.
                            isStart = true;
                            // 收缩状态时需要改变文字显示
                            if (!isExpand) {
                                // 显示完整内容
                                tv_content.setMaxLines(Integer.MAX_VALUE);
                                tv_content.setText(mQuestion.getContent());
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            // 展开文字处于展开状态时，改变一些状态
                            if (isExpand) {
                                // 收起状态
                                tv_content.setMaxLines(maxLineCount);
                                // 显示部分文字
                                tv_content.setText(ellipsizeStr);
                                // 文字不可被选中
                                tv_content.setTextIsSelectable(false);
                            } else {
                                // 文字可以被选中
                                tv_content.setTextIsSelectable(true);
                            }

                            // The state flips only when a run ends; a cancelled run clears isStart
                            // but leaves isExpand and the label as they were.
                            isExpand = !isExpand;
                            isStart = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                            // 动画取消
                            isStart = false;
                        }
                    });

                    // 根据高度差计算动画时间，限制在350到1000毫秒之间
                    int time = maxHeight - minHeight;
                    // Half the height difference, clamped: a 700 px difference gives 350 ms, 400
                    // px gives 200 and is raised to 350, and 2800 px gives 1400 and is capped at
                    // 1000.
                    int temptime = time / 2;
                    if (temptime < 350) {
                        temptime = 350;
                    }
                    if (temptime >= 1000) {
                        temptime = 1000;
                    }
                    animator.setDuration(temptime);
                    animator.start();

                }
            }
        });
        // 初始化其他显示
        gv_imgs=(MyGridView) mView_content.findViewById(R.id.gv_item_question_info_top_imgs);
        iv_share = (ImageView) mView_content.findViewById(R.id.iv_item_question_info_top_share);
        // The type icon is forced visible here in case the layout hides it.
        iv_type.setVisibility(View.VISIBLE);
        sharePopupWindow = new SharePopupWindow(mActivity);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftKeyboard(mActivity);
                // The popup is anchored on the avatar in the user view, not on the share button
                // that was tapped.
                sharePopupWindow.showPopupWindow(iv_head);
            }
        });
        
        //设置左右间距
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_head.getLayoutParams();
        // The same 9.5 dp inset is applied on the left of the avatar and on the right of the type
        // icon.
        params.leftMargin = DensityUtil.dip2px(9.5f);
        iv_head.setLayoutParams(params);
        
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) iv_type.getLayoutParams();
        params1.rightMargin = DensityUtil.dip2px(9.5f);
        iv_type.setLayoutParams(params1);
        
        //设置软件盘隐藏的监听器
        Util.setupUI(mView_content, mActivity);


    }
    /**
     * Supplies one image cell per URL, reusing recycled cells through the ViewHolder stored in the
     * view's tag.
     */
    class ImgeAdapter extends BasicAdapter<String> {

        public ImgeAdapter(ArrayList<String> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when there is no view to recycle; otherwise the holder
            // saved in the tag is reused, so findViewById runs once per cell.
            if (convertView == null) {
                convertView=View.inflate(SeekingBeautyApplication.getContext(), R.layout.item_image, null);
                holder= new ViewHolder();
                holder.iv_img=(ImageView) convertView.findViewById(R.id.iv_item_image_pic);
                convertView.setTag(holder);
            } else {
                holder=(ViewHolder) convertView.getTag();
            }
            // A null entry skips loading, so a recycled cell keeps whatever image it showed
            // before.
            if (list.get(position)!=null) {
                GlideUtil.display(mActivity, list.get(position), holder.iv_img);
            }

            return convertView;
        }
        class ViewHolder {
            ImageView iv_img;
        }
    }
}
