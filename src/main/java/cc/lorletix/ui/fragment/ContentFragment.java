/*
 * Shows the question list inside the main screen, together with an avatar that opens the sliding
 * drawer, a search entry, a floating publish button whose two sub-buttons open the question-send
 * screen, and a guide overlay shown on first login. onCreateView builds things in a fixed order:
 * status-bar margins, guide listeners, view lookup, the question page, the floating menu, three
 * broadcast receivers and then the interaction header. The question page reports each load state
 * through onLoadDataListener, which shows or hides the floating button; scrolling shrinks it and
 * slides it out of view, and idle or pull-to-refresh brings it back. The receivers share the user,
 * notification dot and header view fields with the rest of the class.
 */
package cc.lorletix.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.receiver.InteractionChangeReceiver;
import cc.lorletix.receiver.ReadPointReceiver;
import cc.lorletix.receiver.UserReceiver;
import cc.lorletix.ui.activity.MainActivity;
import cc.lorletix.ui.activity.QuestionSendActivity;
import cc.lorletix.ui.activity.SearchActivity;
import cc.lorletix.ui.activity.StartActivity;
import cc.lorletix.ui.popupwindow.SelectPicPopupWindow;
import cc.lorletix.ui.view.ContentPage;
import cc.lorletix.ui.view.QuestionPage;
import cc.lorletix.ui.view.ShowInteractionHeadView;
import cc.lorletix.util.Constant;
import com.example.librarythinktank.util.GlideUtil;
import cc.lorletix.util.SaveDataToXml;
import cc.lorletix.util.StatusBarUtils;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.example.librarythinktank.util.DensityUtil;
import com.example.librarythinktank.util.DialogUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.StringUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.http.RequestParams;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tencent.android.tpush.XGPushManager;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * @描述 内容Fragment
 */
@SuppressLint("NewApi")
public class ContentFragment extends BaseFragment implements View.OnClickListener, QuestionPage.OnLoadDataListener {
    /**
     * Used when the login screen is started through the hosting activity, so that result reaches
     * the activity; onActivityResult here only reacts to QUESTION_SEND_REQUEST_CODE.
     */
    public static int REQUEST_CODE = 0X0001;
    /**
     * Started from this fragment itself; a RESULT_OK answer makes onActivityResult reload the
     * question list.
     */
    public static int QUESTION_SEND_REQUEST_CODE = 0X0002;

    private View view;
    private FrameLayout fl_content;
    private ImageView iv_headerImg;
    private TextView tv_search;
    private LinearLayout ll_leading_wrap;
    private RelativeLayout rl_leading_wrap;
    /**
     * Stays false until the five-second timer ends; before that, touches on the guide overlay are
     * swallowed but do not close it.
     */
    private boolean isCanTouch = false;
    private UserReceiver userReceiver;
    private Activity activity;
    private ReadPointReceiver readReceiver;
    private InteractionChangeReceiver interReceiver;
    private ImageView iv_notification_point;

    /**
     * Fetched once in initView and handed to the question page through its getRequestParams
     * override.
     */
    private RequestParams requestParams;

    /**
     * Kept across view recreation: the first onCreateView builds it, later ones move the same
     * instance into the new layout.
     */
    private QuestionPage questionPage;

    private FloatingActionMenu rightLowerMenu;
    private FloatingActionButton rightLowerButton;
    private SubActionButton buildFitness;
    private SubActionButton buildHairdressing;
    private SelectPicPopupWindow menuWindow;
    /**
     * Set by a sub-button click just before startQuestionSendActivity copies it into the intent
     * extras.
     */
    private int questionType;
    /**
     * The fitness button resets this to 0, while the hairdressing path leaves it until the popup
     * picks camera or gallery.
     */
    private int pictureType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cached because the receivers are registered on it here and unregistered from it in
        // onDestroy, and the question page reads it through its getActivity override.
        activity = getActivity();
        view = inflater.inflate(R.layout.fragment_content, null);

        LinearLayout ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        // The title bar and the guide wrapper are both pushed down by the status bar height so the
        // content is not drawn under it.
        StatusBarUtils.setViewMarginToStatusBarHeight(SeekingBeautyApplication.getContext(), ll_title);

        rl_leading_wrap = (RelativeLayout) view.findViewById(R.id.rl_fragment_content_leading_wrap);
        StatusBarUtils.setViewMarginToStatusBarHeight(SeekingBeautyApplication.getContext(), rl_leading_wrap);

        ll_leading_wrap = (LinearLayout) view.findViewById(R.id.ll_fragment_content_leading_wrap);
        // While the guide is visible, every touch is consumed so the list beneath gets nothing; a
        // touch hides it and clears the first-login flag only after the timer has set isCanTouch.
        ll_leading_wrap.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ll_leading_wrap.getVisibility() != View.GONE) { //内容显示
                    if (isCanTouch) {
                        ll_leading_wrap.setVisibility(View.GONE);
                        SaveDataToXml.setFirstLogin(false);
                    }

                    return true;
                }
                return false;
            }
        });

        // The host must be MainActivity; the cast throws ClassCastException under any other
        // activity.
        MainActivity sfActivity = (MainActivity) getActivity();
        SlidingMenu slidingMenu = sfActivity.getSlidingMenu();
        // Opening the drawer also dismisses the guide and clears the first-login flag, without
        // waiting for the timer.
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @Override
            public void onOpened() {
                if (ll_leading_wrap != null) {
                    if (ll_leading_wrap.getVisibility() != View.GONE) { //内容显示
                        ll_leading_wrap.setVisibility(View.GONE);
                        SaveDataToXml.setFirstLogin(false);
                    }
                }
            }
        });


        // Must come before initView, which uses the avatar, search and content views found here;
        // initHeadView comes last, so the page callbacks that use headView check it for null.
        findViewById();

        initView();

        initButton();

        initReceiver();
        initHeadView();
        // The guide appears only while the stored first-login flag is set, and the countdown that
        // allows closing it by touch starts at the same moment.
        if (SaveDataToXml.getFirstLogin()) {
            ll_leading_wrap.setVisibility(View.VISIBLE);
            setCountTimer();
        }
        return view;
    }

    private void hideMenuButton() {
        // The main button can be GONE because the menu only needs to measure the sub-buttons.
        rightLowerButton.setVisibility(View.GONE);
        // 子按钮用INVISIBLE：菜单创建后要量出子按钮的大小，量不到(GONE)就一直重试
        buildFitness.setVisibility(View.INVISIBLE);
        buildHairdressing.setVisibility(View.INVISIBLE);
    }

    private void showMenuButton() {
        buildFitness.setVisibility(View.VISIBLE);
        buildHairdressing.setVisibility(View.VISIBLE);
        rightLowerButton.setVisibility(View.VISIBLE);
    }

    private void findViewById() {

        fl_content = (FrameLayout) view.findViewById(R.id.fl_content);
        iv_headerImg = (ImageView) view.findViewById(R.id.iv_headerImg);
        iv_notification_point = (ImageView) view.findViewById(R.id.iv_notification_point);
        tv_search = (TextView) view.findViewById(R.id.tv_search);

    }

    /**
     * Runs 5000 ms with ticks every 1000 ms; the ticks do nothing, and only the finish unlocks
     * closing the guide by touch.
     */
    private void setCountTimer() {
        CountDownTimer countTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                ll_leading_wrap.setClickable(false);
                isCanTouch = true;
            }
        };
        countTimer.start();
    }

    /**
     * 初始化View对象
     */
    private void initView() {

        // The avatar is loaded with Glide only for a logged-in user with a non-empty image
        // address; every other case shows the default drawable.
        if (User.isLogin(user)) {
            if (StringUtil.isEmpty(user.getHeaderImg())) {
                iv_headerImg.setImageResource(R.drawable.touxiao_moren);
            } else {
                GlideUtil.displayRoundedCorners(mContext, this, user.getHeaderImg(), iv_headerImg, 10, 0);
            }
        } else {
            iv_headerImg.setImageResource(R.drawable.touxiao_moren);
        }
        tv_search.setOnClickListener(this);
        iv_headerImg.setOnClickListener(this);

        requestParams = Constant.getRequestParams();

        // A new page is built only on the first view creation; its anonymous overrides feed it
        // this fragment's activity and request parameters.
        if (questionPage == null) {
            questionPage = new QuestionPage(mContext, user, "http://pad.app.example/api/SeekingBeautyQuestion/getQuestionList", 20) {

                @Override
                public Activity getActivity() {
                    return ContentFragment.this.activity;
                }

                @Override
                public RequestParams getRequestParams() {
                    return requestParams;
                }

                // Asks the interaction header to refresh with -1, the same call onResume makes.
                @Override
                public void getSingleNotice() {
                    if (headView != null) {
                        headView.updateData(-1);
                    }
                }

                //加载更多显示的内容从这里获取
                @Override
                public String getLoadMoreText() {
                    return "暂无问题";
                }

                private float rawX;
                private float rawY;

                // While the floating menu is open, a tap that ends within 10 dp of where it began
                // on both axes closes the menu and is consumed, so it does not also select a list
                // row; for example, with a 30 px threshold, a move of -8 px by 4 px closes the
                // menu, while a 40 px drag passes through to the list.
                @Override
                public boolean onInterceptTouchEvent(MotionEvent ev) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            rawX = ev.getRawX();
                            rawY = ev.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float upX = ev.getRawX();
                            float upY = ev.getRawY();
                            float cX = upX - rawX;
                            float cY = upY - rawY;
                            if (rightLowerMenu != null && rightLowerMenu.isOpen()) {
                                int dip2px = DensityUtil.dip2px(10);
                                if (dip2px >= Math.abs(cX) && dip2px >= Math.abs(cY)) {
                                    rightLowerMenu.close(true);
                                    return true;
                                }
                            }

                            break;

                        default:
                            break;
                    }
                    return super.onInterceptTouchEvent(ev);
                }

            };
            // Starting a pull-to-refresh brings the floating button back if scrolling had shrunk
            // it away.
            questionPage.addPtrUIHandler(new PtrUIHandler() {
                @Override
                public void onUIReset(PtrFrameLayout frame) {

                }

                @Override
                public void onUIRefreshPrepare(PtrFrameLayout frame) {
                    showRightLowerMenu();
                }

                @Override
                public void onUIRefreshComplete(PtrFrameLayout frame) {

                }

                @Override
                public void onUIRefreshBegin(PtrFrameLayout frame) {

                }

                @Override
                public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

                }
            });

            // The button is restored when the list comes to rest and shrunk away as soon as the
            // user scrolls or flings.
            questionPage.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            showRightLowerMenu();
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            closeRightLowerMenu();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            // This fragment receives each load state, which decides whether the floating button
            // shows; the first load starts right away.
            questionPage.setOnLoadDataListener(this);
            questionPage.loadDataAndRefreshPage();
        } else {
            // The reused page is still attached to the previous view tree and must be detached, or
            // addView would throw because the child already has a parent.
            ResourcesUtil.removeSelfFromParent(questionPage);
        }
        fl_content.addView(questionPage);
    }

    private void initButton() {
        // All three dimensions are read in pixels and shared with closeRightLowerMenu's slide-out
        // distance.
        int size = ResourcesUtil.getDimensForPx(R.dimen.fragment_content_action_button_size);
        int marginBottom = ResourcesUtil.getDimensForPx(R.dimen.fragment_content_action_button_margin_top_bottom);
        int marginLeft = ResourcesUtil.getDimensForPx(R.dimen.fragment_content_action_button_margin_left_right);


        // The main button is size by size, anchored bottom-right with the same margin on both
        // sides.
        FloatingActionButton.LayoutParams layoutParams = new FloatingActionButton.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
        layoutParams.setMargins(marginLeft, marginBottom, marginLeft, marginBottom);

        final ImageView fabIconNew = new ImageView(mContext);
        fabIconNew.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.weimi_btn_fabu));
        rightLowerButton = new FloatingActionButton.Builder(getActivity())
                .setLayoutParams(layoutParams)
                .setContentView(fabIconNew)
                .build();
        // The click is checked in order: a visible guide is only hidden (the first-login flag is
        // kept), a logged-in user toggles the menu, and anyone else gets a sign-in dialog whose
        // confirm button opens StartActivity.
        fabIconNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_leading_wrap.getVisibility() != View.GONE) { //内容显示
                    ll_leading_wrap.setVisibility(View.GONE);
                } else if (User.isLogin(user)) {
                    if (rightLowerMenu != null) {
                        if (rightLowerMenu.isOpen()) {
                            rightLowerMenu.close(true);
                        } else {
                            rightLowerMenu.open(true);
                        }
                    }
                } else {
                    DialogUtil.showTipsDialog(getActivity(),
                            ResourcesUtil.getString(R.string.sign_in_title),
                            ResourcesUtil.getString(R.string.sign_in_content),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, StartActivity.class);
                                    getActivity().startActivityForResult(intent, REQUEST_CODE);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        // One builder makes both sub-buttons; each gets its own content view right before build.
        SubActionButton.Builder rLSubBuilder = new SubActionButton.Builder(getActivity());
        ImageView iv_fitness = new ImageView(mContext);
        iv_fitness.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.weimi_btn_jiankang));
        buildFitness = rLSubBuilder.setContentView(iv_fitness).build();
        buildFitness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fitness questions skip the picture popup and go straight to the send screen with
                // picture type 0.
                questionType = QuestionSendActivity.QUESTION_TYPE_JIANKANG;
                pictureType = 0;
                startQuestionSendActivity();
            }
        });

        ImageView iv_hairdressing = new ImageView(mContext);
        iv_hairdressing.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.weimi_btn_meirong));
        buildHairdressing = rLSubBuilder.setContentView(iv_hairdressing).build();
        buildHairdressing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hairdressing questions first open the popup, whose camera or gallery button sets
                // pictureType and then starts the send screen.
                questionType = QuestionSendActivity.QUESTION_TYPE_MEIRONG;
                showMenuWindwo();
            }
        });

        // Both sub-buttons are spread on an arc from 180 to 270 degrees around the main button, at
        // the radius taken from the dimension resource.
        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                .addSubActionView(buildHairdressing)
                .addSubActionView(buildFitness)
                .attachTo(rightLowerButton)
                .setRadius(ResourcesUtil.getDimensForPx(R.dimen.action_button_sub_action_button_margin))
                .setStartAngle(180)
                .setEndAngle(270)
                .build();

        rightLowerMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                // Rotate the icon of rightLowerButton 45 degrees clockwise
                fabIconNew.setRotation(0);
                PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 45);
                ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(fabIconNew, pvhR);
                animation.start();
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                // Rotate the icon of rightLowerButton 45 degrees counter-clockwise
                fabIconNew.setRotation(45);
                PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 0);
                ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(fabIconNew, pvhR);
                animation.start();
            }
        });
    }

    /**
     * Receivers are created and registered once per fragment instance, not once per view.
     */
    private void initReceiver() {
        if (userReceiver != null) {
            return; // a recreated view keeps the receivers registered for this fragment
        }
        // On a user change the field is replaced first; a logged-in user with a different uid (or
        // no previous uid) loses the previous account's interaction header, and a logged-out user
        // also gets the menu closed, the default avatar and all push notifications cancelled.
        userReceiver = new UserReceiver(new UserReceiver.OnUserChangeListener() {
            @Override
            public void userChange(User user) {
                User oldUser = ContentFragment.this.user;
                ContentFragment.this.user = user;
                if (User.isLogin(ContentFragment.this.user)) {
                    // 换了账号时移除上一个账号的互动头部
                    if (oldUser == null || oldUser.getUid() == null
                            || !oldUser.getUid().trim().equals(user.getUid().trim())) {
                        // The list always holds one header of its own, so more than one header
                        // means headView is attached; addHeadView adds it only below two, which
                        // keeps at most one copy.
                        if (questionPage.mListView.getHeaderViewsCount() > 1) {
                            questionPage.mListView.removeHeaderView(headView.getView());
                        }
                    }
                    if (StringUtil.isEmpty(user.getHeaderImg())) {
                        iv_headerImg.setImageResource(R.drawable.touxiao_moren);
                    } else {
                        GlideUtil.displayRoundedCorners(mContext, ContentFragment.this, user.getHeaderImg(), iv_headerImg, 10, 0);
                    }
                } else {
                    if (rightLowerMenu != null && rightLowerMenu.isOpen()) {
                        rightLowerMenu.close(true);
                    }
                    iv_headerImg.setImageResource(R.drawable.touxiao_moren);
                    if (questionPage.mListView.getHeaderViewsCount() > 1) {
                        questionPage.mListView.removeHeaderView(headView.getView());
                    }
                    //注销自己的通知
                    XGPushManager.cancelAllNotifaction(SeekingBeautyApplication.getContext());
                }
            }
        });
        activity.registerReceiver(userReceiver, new IntentFilter(UserReceiver.USER_RECEIVER_ACTION));

        // The red dot shows when either the interaction or the notification extra is true, hides
        // when both are false, and a null intent leaves it unchanged.
        readReceiver = new ReadPointReceiver(new ReadPointReceiver.ReadPointChanged() {
            @Override
            public void ChangePoint(Intent intent) {
                if (intent != null) {
                    if (intent.getBooleanExtra("interaction", false)
                            || intent.getBooleanExtra("notification", false)) {
                        iv_notification_point.setVisibility(View.VISIBLE);
                    } else {
                        iv_notification_point.setVisibility(View.GONE);
                    }
                }
            }
        });
        activity.registerReceiver(readReceiver, new IntentFilter(ReadPointReceiver.READPOINT_RECEIVER_ACTION));

        // The header is removed only when its item has the same type and a matching aid or zid;
        // additions just ask the header to reload with the given notification id.
        interReceiver = new InteractionChangeReceiver(new InteractionChangeReceiver.InteractionChange() {
            @Override
            public void removeView(int type, int aid, int zid) {
                if (headView != null && headView.getInfo() != null) {
                    if (headView.getInfo().getType() == type && (headView.getInfo().getAid() == aid || headView.getInfo().getZid() == zid)) {
                        if (questionPage.mListView.getHeaderViewsCount() > 1) {
                            questionPage.mListView.removeHeaderView(headView.getView());
                        }
                    }
                }
            }

            @Override
            public void addView(int notificationId) {
                if (headView != null) {
                    headView.updateData(notificationId);
                }
            }
        });
        activity.registerReceiver(interReceiver, new IntentFilter(InteractionChangeReceiver.INTERACTION_RECEIVER_ACTION));
    }

    /**
     * Also handles the picture popup's buttons, since the popup is created with this fragment as
     * its click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_headerImg:// 抽屉开关
                SlidingFragmentActivity sfActivity = (SlidingFragmentActivity) activity;
                sfActivity.getSlidingMenu().showMenu();
                break;
            case R.id.tv_search:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
                break;
            // Either picture choice records the source and starts the send screen, which also
            // dismisses the popup.
            case R.id.btn_getpic_popupwin_takepic:
                pictureType = QuestionSendActivity.PICTURE_TYPE_CAMERA;
                startQuestionSendActivity();
                break;
            case R.id.btn_getpic_popupwin_getpic:
                pictureType = QuestionSendActivity.PICTURE_TYPE_BUCKET;
                startQuestionSendActivity();
                break;
            case R.id.btn_getpic_popupwin_cancel:
                if (menuWindow != null) {
                    menuWindow.dismiss();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the interaction header reloads with -1.
        if (headView != null) {
            headView.updateData(-1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The three receivers were registered on the activity, so they are unregistered here; a
     * receiver that was never created is skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userReceiver != null) {
            activity.unregisterReceiver(userReceiver);
        }
        if (readReceiver != null) {
            getActivity().unregisterReceiver(readReceiver);
        }
        if (interReceiver != null) {
            getActivity().unregisterReceiver(interReceiver);
        }
    }

    /**
     * Created once in initHeadView and moved in and out of the question list by its own callbacks
     * and by the receivers.
     */
    ShowInteractionHeadView headView;

    //显示popupwindow,选择发送图片
    private void showMenuWindwo() {
        // The popup is created on first use and reused afterwards, anchored to the bottom center
        // of the content frame.
        if (menuWindow == null) {
            menuWindow = new SelectPicPopupWindow(mContext, this);
        }
        menuWindow.showAtLocation(fl_content,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The popup is dismissed first so it does not stay over the send screen; QuestionType and
     * PictureType travel as extras.
     */
    private void startQuestionSendActivity() {
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
        Intent intent = new Intent();
        intent.setClass(mContext, QuestionSendActivity.class);
        intent.putExtra("QuestionType", questionType);
        intent.putExtra("PictureType", pictureType);
        startActivityForResult(intent, QUESTION_SEND_REQUEST_CODE);
    }

    private void initHeadView() {
        // Built once per fragment; its callbacks add or remove its view as the question list's
        // second header.
        if (headView == null) {
            headView = new ShowInteractionHeadView(getActivity(), new ShowInteractionHeadView.ChangeListView() {
                @Override
                public void removeHeadView() {
                    if (headView != null) {
                        if (questionPage.mListView.getHeaderViewsCount() > 1) {
                            questionPage.mListView.removeHeaderView(headView.getView());
                        }
                    }
                }

                @Override
                public void addHeadView() {
                    if (questionPage.mListView.getHeaderViewsCount() < 2) {
                        questionPage.mListView.addHeaderView(headView.getView());
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful send reloads the list; a cancelled send leaves it as it is.
        if (requestCode == QUESTION_SEND_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            questionPage.loadDataAndRefreshPage();
        }
    }

    /**
     * Scale and horizontal offset are reset over 350 ms, undoing closeRightLowerMenu; each
     * property uses its own animate call.
     */
    private void showRightLowerMenu() {
        if (rightLowerMenu != null) {
            ViewPropertyAnimator.animate(rightLowerButton).scaleX(1).setDuration(350).start();
            ViewPropertyAnimator.animate(rightLowerButton).scaleY(1).setDuration(350).start();
            ViewPropertyAnimator.animate(rightLowerButton).translationX(0).setDuration(350).start();
        }
    }

    /**
     * The menu is closed, the button shrinks to half size, and it slides right by the button size
     * plus its margin; for example, with size 56 px and margin 16 px it shifts 72 px, so its
     * center lands 28 px past the container's right edge and the 28 px wide shrunk button lies
     * wholly outside it.
     */
    private void closeRightLowerMenu() {
        if (rightLowerMenu != null) {
            if (rightLowerMenu.isOpen()) {
                rightLowerMenu.close(true);
            }
            ViewPropertyAnimator.animate(rightLowerButton).scaleX(0.5f).setDuration(350).start();
            ViewPropertyAnimator.animate(rightLowerButton).scaleY(0.5f).setDuration(350).start();
            int size = ResourcesUtil.getDimensForPx(R.dimen.fragment_content_action_button_size);
            int marginRight = ResourcesUtil.getDimensForPx(R.dimen.fragment_content_action_button_margin_left_right);
            ViewPropertyAnimator.animate(rightLowerButton).translationX(size + marginRight).setDuration(350).start();
        }
    }

    /**
     * Only the page state matters here; the refresh or load-more flag is passed on to nothing.
     */
    @Override
    public void onLoadDataListener(int refreshOrLoadmoreState, ContentPage.PageState loadState) {
        updateMenuButton(loadState);
    }

    public void updateMenuButton(ContentPage.PageState pageState) {
        LogUtil.eY("pageState :" + pageState.getValue());
        // State values 1 and 3 show the floating button, 2 hides it, and any other value leaves it
        // as it is.
        switch (pageState.getValue()) {
            case 1:
                showMenuButton();
                break;
            case 2:
                hideMenuButton();
                break;
            case 3:
                showMenuButton();
                break;

            default:
                break;
        }
    }
}
