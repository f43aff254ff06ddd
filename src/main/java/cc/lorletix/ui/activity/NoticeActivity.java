/*
 * Shows the detail of one notice. onCreate reads the notice id and a type from the Intent, then
 * initView puts a ContentPage in fl_content whose loadData hook is getData and whose success view
 * is the ListView from getSuccessView. getData posts the id to the notice-info endpoint, parses
 * the reply into a NoticeInfo and hands it to refreshUI on the UI thread. refreshUI splits the
 * content with NoticeFormat into text and ImageBean rows for MyAdapter and adds a title/time
 * header. While the list scrolls, the top bar swaps between the fixed title and the notice-name
 * bar, and showTitleFlag records which one is showing.
 */
package cc.lorletix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.ImageBean;
import cc.lorletix.domain.NoticeInfo;
import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.model.HaveReadModel;
import cc.lorletix.ui.view.ContentPage;
import cc.lorletix.util.Constant;
import com.example.librarythinktank.util.GlideUtil;
import com.example.librarythinktank.util.MyHttpUtil;
import cc.lorletix.util.NoticeFormat;
import cc.lorletix.util.StatusBarUtils;

import com.example.librarythinktank.ui.view.RatioImageView;
import com.example.librarythinktank.util.JsonUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.StringUtil;
import com.example.librarythinktank.util.ThreadUtil;
import com.example.librarythinktank.util.TimeUtil;
import com.example.librarythinktank.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知详情的界面：
 */
public class NoticeActivity extends Activity  {

    private RequestParams mRequest;
    private ListView mListView;
    private TextView tv_title,tv_noticeName;
    private LinearLayout ll_user;          //滑动进入头部部分
    private ImageView iv_back;
    private FrameLayout fl_content;
    private String nid;                //通知id
    /**
     * Read-state type from the Intent. When it is 0, which is also the default if the extra is
     * absent, getData does not report the notice as read.
     */
    private int mType = 0;
	private User mUser;
    /**
     * Shared row list: refreshUI refills it in place and MyAdapter holds the same instance, so
     * notifyDataSetChanged sees the new rows. Each entry is either a String (text row) or an
     * ImageBean (image row).
     */
    List<Object> data = new ArrayList<>();
    /**
     * Starts true because initView shows tv_title and hides ll_user.
     */
    private boolean showTitleFlag = true;             //标题标志：true为TV标题，false为LL用户栏

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_info);

        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        StatusBarUtils.setViewMarginToStatusBarHeight(getApplicationContext(), rl_title);
	    Intent intent = getIntent();
        if (intent != null) {
	        nid = intent.getStringExtra("id");
	        mType = intent.getIntExtra("type", 0);
        }
	    // Used only for the read report in getData; when it is null, "-1" is sent as the uid.
	    mUser = User.getUser(SeekingBeautyApplication.getContext());
	    // The views must be looked up before initView configures them.
	    findViewById();
        initView();

    }

    /**
     * Created once in initView; later calls there only detach the existing page from its old
     * parent before adding it to fl_content again.
     */
    public ContentPage contentPage;

    private void findViewById() {
        ll_user = (LinearLayout)findViewById(R.id.ll_user);
        tv_noticeName = (TextView)findViewById(R.id.tv_nickName);
        tv_title = (TextView)findViewById(R.id.tv_title);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
    }

    private void initView() {
        tv_title.setText("通知详情");
        tv_title.setVisibility(View.VISIBLE);
        tv_noticeName.setVisibility(View.VISIBLE);
        tv_noticeName.setTextSize(16);                  // 设置上部分显示名称大小是16sp
        // The -100 offset matches the one the scroll listener animates back to, so the hidden
        // position is the same at start and after scrolling back up.
        ViewHelper.setTranslationY(ll_user, -100);      // 开始时用户栏看不见
        ViewHelper.setAlpha(ll_user, 0);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On the first call this builds the page with its two hooks and starts loading; the else
        // branch only prepares an existing page to be re-added.
        if (contentPage == null) {
        contentPage = new ContentPage(getApplicationContext()) {
            @Override
            protected PageState loadData() {
                return getData();
            }

            @Override
            protected View createSuccessView() {
                return getSuccessView();
            }

        };
        // Starts the page load; the data step is the loadData override above, that is getData.
        contentPage.loadDataAndRefreshPage();
        } else
            ResourcesUtil .removeSelfFromParent(contentPage);
        // Runs in both branches; a view that still has a parent could not be added here, which is
        // why the else branch removes it first.
        fl_content.addView(contentPage);
    }

    /**
     * Builds the list that ContentPage shows on success and stores it in mListView, which
     * refreshUI later fills. The scroll listener reacts only when the top row crosses position 0,
     * so each 350 ms swap runs once per change and not on every scroll event.
     */
    private View getSuccessView() {
        mListView = (ListView)View.inflate(getApplicationContext(), R.layout.listview, null);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the header added in refreshUI, so 0 means the title/time
                // header is still at the top. Example: once row 1 is first, 1 > 0 switches to the
                // user bar; scrolling back to 0 switches back to the title.
                if (firstVisibleItem <= 0) {    // 列表在顶端了
                    // The flag check stops the animations from restarting on each onScroll call
                    // while the state is unchanged.
                    if (!showTitleFlag) {
                        ViewPropertyAnimator.animate(tv_title).alpha(1).setDuration(350).start();
                        ViewPropertyAnimator.animate(ll_user).alpha(0).setDuration(350).start();
                        ViewPropertyAnimator.animate(ll_user).translationY(-100).setDuration(350).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                tv_title.setVisibility(View.VISIBLE);
                            }                               // 在动画开始前把标题TV显示出来
                            @Override
                            public void onAnimationRepeat(Animator animator) {}

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                ll_user.setVisibility(View.INVISIBLE);
                            }                               // 在动画结束之后把用户栏隐藏了

                            @Override
                            public void onAnimationCancel(Animator animator) {}
                        }).start();
                        // Set at once rather than when the animation ends, so scroll events during
                        // the 350 ms do not start it again.
                        showTitleFlag = true;
                    }
                } else {    // 列表有数据滚动了
                    if (showTitleFlag) {
                        ViewPropertyAnimator.animate(tv_title).alpha(0).setDuration(350).start();
                        ViewPropertyAnimator.animate(ll_user).alpha(1).setDuration(350).start();
                        ViewPropertyAnimator.animate(ll_user).translationY(0).setDuration(350).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                ll_user.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onAnimationRepeat(Animator animator) {}

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                tv_title.setVisibility(View.INVISIBLE);
                            }
                            @Override
                            public void onAnimationCancel(Animator animator) {}
                        }).start();
                        showTitleFlag = false;
                    }
                }
            }
        });
        return mListView;
    }

    /**
     * Runs the blocking request for the page load and returns the page state; all view work is
     * posted through ThreadUtil.runUIThread. A reply with result "0" refreshes the screen; any
     * other result shows the server's info text, and both still return STATE_SUCCESS. Only
     * HttpException or JSONException lead to STATE_ERROR and an error toast.
     */
    private ContentPage.PageState getData() {
        RequestParams params = Constant.getRequestParams();
        params.addBodyParameter("nid", nid);
        // type is sent as "1" whatever mType is; mType only drives the read report below.
        params.addBodyParameter("type","1");
        String hint = null;
        try {
            String respString = MyHttpUtil.doPostSync("http://api.example/api/notice/getnoticeInfo", params);
            JSONObject jObject = new JSONObject(respString);
            // getString throws JSONException when result is missing, which is handled as a parse
            // error below.
            if (jObject.getString("result").equals("0")) {
                // notice is final so the Runnable can capture it; a null parse result leaves the
                // screen unchanged.
                final NoticeInfo notice = JsonUtil.parseJsonToBean(jObject.getString("notice"), NoticeInfo.class);
                if (notice != null) {
                    ThreadUtil.runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshUI(notice);
                        }
                    });
                }
            } else {
                final String info = jObject.getString("info");
                ThreadUtil.runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showInCenter(info);
                    }
                });

            }
            // Reports the notice as read after either result branch, but only when the Intent gave
            // a non-zero type.
            if (mType != 0) {
                HaveReadModel.commitHaveRead(mUser==null?"-1":mUser.getUid(), nid, mType, this, true);
            }
            return ContentPage.PageState.STATE_SUCCESS;
        }
        catch (HttpException e) {
            e.printStackTrace();
            hint = ResourcesUtil.getString(R.string.error_net);
        } catch (JSONException e) {
            e.printStackTrace();
            hint = ResourcesUtil.getString(R.string.error_json);
        }

        // hint is set only in the catch blocks, so this toast appears only on failure.
        if (!StringUtil.isEmpty(hint)) {
            // Copied into a final local so the Runnable can capture it.
            final String temp = hint;
            ThreadUtil.runUIThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showInCenter(temp);
                }
            });
        }
        return ContentPage.PageState.STATE_ERROR;
    }

    /**
     * Runs on the UI thread and relies on mListView created by getSuccessView. It refills data,
     * sets the bar name, adds a header with the title and formatted creation time, then sets the
     * adapter on the first call or notifies it on later ones.
     */
    private void refreshUI(NoticeInfo notice) {
        data.clear();
        // Empty content leaves the list with only the header row.
        if (!StringUtil.isEmpty( notice.getContent()))
            data.addAll(NoticeFormat.format(notice.getContent()));

        tv_noticeName.setText(notice.getTitle());

        View headView = View.inflate(getApplicationContext(), R.layout.view_notice_title, null);
        // This local tv_title is the header's own title view and hides the field of the same name,
        // so the bar title is not changed here.
        TextView tv_title = (TextView) headView.findViewById(R.id.tv_title);
        TextView tv_time = (TextView)headView.findViewById(R.id.tv_time);
	    // 设置标题和时间
        tv_title.setText(notice.getTitle());
        tv_time.setText(TimeUtil.geTime(notice.getCre_time()));

        mListView.addHeaderView(headView);

        // Later calls only notify, because the adapter already holds the shared data list that was
        // just refilled.
        if (myAdapter == null) {
            myAdapter = new MyAdapter(data);
            mListView.setAdapter(myAdapter);
        } else {
            myAdapter.notifyDataSetChanged();
        }
    }

    private MyAdapter myAdapter;

    /**
     * Lays out the notice body as rows: a String becomes a text row, and any other item is treated
     * as an ImageBean and shown as an image.
     */
    class MyAdapter extends BaseAdapter {

        public static final int ITEM_TEXT = 0;
        public static final int ITEM_IMAGE = 1;
        List<Object> data;

        public MyAdapter(List<Object> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return null == data ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == ITEM_TEXT) {
                TextView textView = new TextView(SeekingBeautyApplication.getContext());
                textView.setTextColor(ResourcesUtil.getColor(R.color.color_text_content));
                textView.setTextSize(16);
                String str = (String) getItem(position);
                textView.setText(str);
                return textView;
            } else {
                ImageBean bean = (ImageBean) getItem(position);
                RatioImageView imageView = new RatioImageView(getApplicationContext());
                // The ratio comes from the bean's width and height through StringUtil.div and is
                // narrowed to float for setRatio.
                double ratio = StringUtil.div(bean.getW(), bean.getH(), 3);
                imageView.setRatio((float) ratio);

                GlideUtil.display(NoticeActivity.this, bean.getUrl(), imageView);
                return imageView;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Two types, matching ITEM_TEXT and ITEM_IMAGE, so the ListView keeps the two kinds of
            // row apart when recycling.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            Object object = data.get(position);
            // Anything that is not a String is reported as an image row, and getView then casts it
            // to ImageBean.
            return object instanceof String ? ITEM_TEXT : ITEM_IMAGE;
        }
    }

}
