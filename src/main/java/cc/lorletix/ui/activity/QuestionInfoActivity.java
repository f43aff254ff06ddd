/*
 * Shows one question with its replies. onCreate reads the question id, plus an optional type and
 * aid, from the intent extras. It then lets a ContentPage run getData, whose result picks the page
 * state; on success the page builds a pull-to-refresh, auto-loading list. getData, refresh and
 * loadmore post synchronously and hand list, adapter and footer updates to the UI thread through
 * ThreadUtil.runUIThread, all sharing one RequestParams object that getData creates. The reply bar
 * appears only when the current user is not the asker, and a user-change broadcast re-runs that
 * check.
 */
package cc.lorletix.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.Question;
import cc.lorletix.domain.Reply;
import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.model.HaveReadModel;
import cc.lorletix.receiver.UserReceiver;
import cc.lorletix.ui.adapter.ReplyAdapter;
import cc.lorletix.ui.view.ContentPage;
import cc.lorletix.ui.view.LoadMoreView;
import cc.lorletix.ui.view.NewCommantView;
import cc.lorletix.ui.view.QuestionInfoView;
import cc.lorletix.util.Constant;
import com.example.librarythinktank.util.GlideUtil;
import com.example.librarythinktank.util.MyHttpUtil;
import cc.lorletix.util.StatusBarUtils;
import cc.lorletix.util.Util;

import com.example.librarythinktank.util.DensityUtil;
import com.example.librarythinktank.util.JsonUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.StringUtil;
import com.example.librarythinktank.util.ThreadUtil;
import com.example.librarythinktank.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题详情
 */

public class QuestionInfoActivity extends Activity {

	/**
	 * Current user, read at creation and replaced by the user-change broadcast; requests send "-1"
	 * as uid while it is null.
	 */
	private User mUser;
	/**
	 * Root of the inflated layout, kept so hideKeyboardOnTouch can walk the whole view tree.
	 */
	private View mView;

	private TextView tv_title, tv_nickName;
	private LinearLayout ll_reply, ll_user;
	private ImageView iv_back, iv_headerImg;
	/**
	 * Created only inside createSuccessView, so it is null until the first load succeeds.
	 */
	public ListView mListView;
	private ContentPage contentPage;
	private PtrClassicFrameLayout mPtrFrameLayout;
	private NewCommantView commantView;
	/**
	 * Layout inflated in createSuccessView; initListView, initPtrFrameLayout and
	 * initLoadMoreListViewContainer look up their views in it, so it must be set before they run.
	 */
	private View view;

	private UserReceiver mUserReceiver; // 用户状态的广播接收者

	private Question mQuestion;
	private QuestionInfoView questionView; // 提问的信息
	private ReplyAdapter replyAdapter; // 回复列表的适配器
	private LoadMoreListViewContainer loadMoreListViewContainer; // 用于加载更多
	private FrameLayout fl_content; // ListView显示的地方

	/**
	 * Nonzero means the page was opened with a type extra; getData then reports mAid as read once
	 * and resets this to 0 so later loads do not repeat the report.
	 */
	private int mType = 0; 
	private String qid; // 问题的qid
	/**
	 * Used only for that read report; the question request itself starts from aid 0.
	 */
	private int mAid;
	private ArrayList<Reply> list = new ArrayList<Reply>(); // 回复信息的集合
	/**
	 * Built in getData and reused by refresh and loadmore, which add aid and type again on the
	 * same object, so neither may run before getData.
	 */
	private RequestParams requestParams; // 获取数据请求携带参数
	/**
	 * Reply count from the server, compared with list.size() to decide whether the footer offers
	 * more: total 45 with 20 held means more, 45 with 45 means none.
	 */
	private int total; // 回复的总数
	/**
	 * Sent as length only when getData builds the params; later requests inherit it from the
	 * shared object.
	 */
	private int loadLength = 20; // 默认每页加载20条回复信息
	/**
	 * True while the title is shown; onScroll flips it so each switch animates once per crossing.
	 */
	private boolean showUserFlag = true; // 是否显示标题(而非用户头像及昵称)的标志位
	/**
	 * Set in onDestroy and cleared in onResume; background loads check it before posting view
	 * work.
	 */
	private boolean activityStop = false; // activity是否停止

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with the application context and stored in mView for hideKeyboardOnTouch below.
		mView = View.inflate(SeekingBeautyApplication.getContext(),
				R.layout.activity_question_info, null);
		setContentView(mView);
		mUser = User.getUser(SeekingBeautyApplication.getContext());

		 RelativeLayout rl_title = (RelativeLayout)findViewById(R.id.rl_title);
		 StatusBarUtils.setViewMarginToStatusBarHeight(getApplicationContext(), rl_title);

		// Without extras qid stays null and mType and mAid stay 0, so no read report is sent.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			qid = bundle.getString("qid"); // 问题id
			mType = bundle.getInt("type", 0);
			mAid = bundle.getInt("aid", 0);
		}
		// Must run before any scrolling, because onScroll animates ll_user from the hidden state
		// set here.
		initUserInfo();

		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);

		tv_title.setText("问题详情");

		tv_title.setVisibility(View.VISIBLE);
		iv_back.setVisibility(View.VISIBLE);

		ll_reply = (LinearLayout) findViewById(R.id.ll_activity_question_info_reply);
		fl_content = (FrameLayout) findViewById(R.id.fl_content);

		// On first creation the page is built and loading starts; otherwise an existing page is
		// detached from its old parent, since addView below throws for a view that still has a
		// parent.
		if (contentPage == null) {
			contentPage = new ContentPage(getApplicationContext()) {
				@Override
				protected PageState loadData() {
					return getData();
				}

				@Override
				protected View createSuccessView() {

					// Runs once the load reports success; initListView comes first because the
					// refresh handler and scroll listener set up next use mListView.
					view = View.inflate(SeekingBeautyApplication.getContext(),
							R.layout.page_ptr, null);
					initListView(); // 初始化ListView
					initPtrFrameLayout(); // 初始化刷新动作
					initLoadMoreListViewContainer(); // 初始化加更多容器
					return view;
				}

			};
			contentPage.loadDataAndRefreshPage();
		} else {
			ResourcesUtil.removeSelfFromParent(contentPage);
		}
		fl_content.addView(contentPage);

		/**
		 * 关闭
		 */
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/**
		 * 点击回复区域
		 */
		ll_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.eY("onclick");
			}
		});

		// Walks only the views present at this point; views added to the tree later get no
		// listener from this call.
		hideKeyboardOnTouch(mView);

		initReceiver(); // 初始化用户状态广播接收者
	}

	/**
	 * 初始化用户基本信息的视图
	 */
	private void initUserInfo() {
		ll_user = (LinearLayout) findViewById(R.id.ll_user);
		tv_nickName = (TextView) findViewById(R.id.tv_nickName);
		iv_headerImg = (ImageView) findViewById(R.id.iv_headerImg);

		tv_nickName.setVisibility(View.VISIBLE);
		iv_headerImg.setVisibility(View.VISIBLE);

		// Parks the nickname and avatar strip 100 px up and transparent; onScroll animates it
		// between this state and translationY 0 with alpha 1.
		ViewHelper.setTranslationY(ll_user, -100f);
		ViewHelper.setAlpha(ll_user, 0f);
	}

	/**
	 * 初始化用户状态广播接收者
	 */
	private void initReceiver() {
		// Each user change re-checks the reply bar against mQuestion; before the first successful
		// load mQuestion is null, so refreshUI hides the bar.
		mUserReceiver = new UserReceiver(
				new UserReceiver.OnUserChangeListener() {

					@Override
					public void userChange(User user) {
						mUser = user;
						LogUtil.eY("muser==" + mUser);
						refreshUI(mQuestion); // 刷新UI
					}
				});
		// Unregistered in onDestroy.
		registerReceiver(mUserReceiver, new IntentFilter(
				UserReceiver.USER_RECEIVER_ACTION));
	}

	/**
	 * 初始化ListView
	 */

	private void initListView() {
		mListView = (ListView) view.findViewById(R.id.load_more_small_image_list_view);

		// A 1 dp spacer goes before the two question headers, so positions 0 to 2 are spacer, user
		// view and content view; onScroll's firstVisibleItem <= 1 means the spacer or user header
		// is still on screen.
		View headerMarginView = new View(SeekingBeautyApplication.getContext());
		headerMarginView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(1)));
		mListView.addHeaderView(headerMarginView);

		mListView.setDivider(null);
		mListView.setSelector(android.R.color.transparent);
		questionView = new QuestionInfoView(QuestionInfoActivity.this, mListView);

		mListView.addHeaderView(questionView.getUserView()); // 添加提问头视图视图
		mListView.addHeaderView(questionView.getContentView()); // 添加提问头视图视图
	}

	/**
	 * 初始化刷新动作 ：下拉刷新的
	 */
	private void initPtrFrameLayout() {
		mPtrFrameLayout = (PtrClassicFrameLayout) view
				.findViewById(R.id.load_more_list_view_ptr_frame);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.setDurationToCloseHeader(1000);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Tests mListView instead of the passed content view, so a pull starts a refresh
				// only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// refresh blocks on the network, so it runs on a worker thread and ends the header
				// itself via refreshComplete on the UI thread.
				ThreadUtil.runInThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}
		});
	}

	/**
	 * 初始化LoadMoreListViewContainer 加更多的容器
	 */
	private void initLoadMoreListViewContainer() {
		loadMoreListViewContainer = (LoadMoreListViewContainer) view
				.findViewById(R.id.load_more_list_view_container);
		LoadMoreView footerView = new LoadMoreView(
				SeekingBeautyApplication.getContext());
		// Texts for the footer's loading, no-more, waiting, empty and failure states.
		footerView.setTextContent("正在加载...", "暂无更多内容", "等待加载更多", "该问题暂无回复", "加载失败");
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(60));
		footerView.setLayoutParams(lp);

		loadMoreListViewContainer.setLoadMoreView(footerView);
		loadMoreListViewContainer.setLoadMoreUIHandler(footerView);
		// Reaching the list end calls loadmore on a worker thread through the handler below.
		loadMoreListViewContainer.setAutoLoadMore(true);
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				ThreadUtil.runInThread(new Runnable() {
					@Override
					public void run() {
						loadmore();
					}
				});
			}
		});

		loadMoreListViewContainer
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Positions 0 and 1 are the spacer and user header; scrolling past them
						// swaps the title for the asker's nickname and avatar, e.g.
						// firstVisibleItem 2 with showUserFlag true fades the title out and slides
						// ll_user to 0, and scrolling back to 1 reverses it.
						if (firstVisibleItem <= 1) {
							if (!showUserFlag) { // 如果标题已隐藏,则显示标题,隐藏昵称和头像
								ViewPropertyAnimator.animate(tv_title).alpha(1.0f)
										.setDuration(350).start();
								ViewPropertyAnimator.animate(ll_user).alpha(0.0f)
										.setDuration(350).start();
								// Visibility changes sit in the listener: the title becomes
								// visible at animation start so its fade-in shows, and ll_user
								// turns INVISIBLE only after it has slid away.
								ViewPropertyAnimator
										.animate(ll_user)
										.translationY(-100)
										.setDuration(350)
										.setListener(new Animator.AnimatorListener() {
											@Override
											public void onAnimationStart(
													Animator animation) {
												tv_title.setVisibility(View.VISIBLE);
											}

											@Override
											public void onAnimationRepeat(
													Animator animation) {
											}

											@Override
											public void onAnimationEnd(Animator animation) {
												ll_user.setVisibility(View.INVISIBLE);
											}

											@Override
											public void onAnimationCancel(
													Animator animation) {
											}
										}).start();
								// Set as soon as the animations start, so further onScroll calls
								// during the 350 ms do not restart them.
								showUserFlag = true;
							}
						} else if (showUserFlag) {
							ViewPropertyAnimator.animate(tv_title)
									.alpha(0.0f).setDuration(350).start();
							ViewPropertyAnimator.animate(ll_user)
									.alpha(1.0f).setDuration(350).start();
							ViewPropertyAnimator
									.animate(ll_user)
									.translationY(0)
									.setDuration(350)
									.setListener(new Animator.AnimatorListener() {
										@Override
										public void onAnimationStart(
												Animator animation) {
											ll_user.setVisibility(View.VISIBLE);
										}

										@Override
										public void onAnimationRepeat(
												Animator animation) {
										}

										@Override
										public void onAnimationEnd(
												Animator animation) {
											tv_title.setVisibility(View.INVISIBLE);
										}

										@Override
										public void onAnimationCancel(
												Animator animation) {
										}
									}).start();
							showUserFlag = false;
						}
					}
				});
	}

	/**
	 * 获取数据请求问题的详情
	 * 
	 * @return
	 */
	private ContentPage.PageState getData() {

		// Fresh params for the first load; refresh and loadmore keep reusing this object,
		// including the uid read now.
		requestParams = Constant.getRequestParams();
		requestParams
				.addBodyParameter("uid", mUser == null ? "-1" : mUser.getUid());
		requestParams.addBodyParameter("qid", qid);
		// aid 0 with type 0 requests the first page of replies.
		requestParams.addBodyParameter("aid", Integer.toString(0)); // 问题刚开始
																	// 默认传
																	// 0
		requestParams.addBodyParameter("type", Integer.toString(0)); // 问题刚开始
																		// 默认传
																		// 0
		requestParams.addBodyParameter("length",
				Integer.toString(loadLength));

		ContentPage.PageState tempResult = null;
		String respon;
		try {
			respon = MyHttpUtil
					.doPostSync(
							"http://api.qa-service.example/api/SeekingBeautyQuestion/getQuestionInfoByQid",
							requestParams);
			LogUtil.eY("respon = " + respon);
			if (respon != null) {
				// The read report runs as soon as any response arrives, before parsing; resetting
				// mType keeps a retry from sending it again.
				if (mType != 0) {
					HaveReadModel
							.commitHaveRead(mUser == null ? "-1" : mUser
									.getUid(), String.valueOf(mAid), mType,
							this, true);
					mType = 0;
				}
				final JSONObject jObject = new JSONObject(respon);
				if (!jObject.isNull("result")) {
					int mResultCode = jObject.getInt("result");
					// Outcome mapping: missing result or missing question gives STATE_NULL; a
					// nonzero result, null bean, null response or exception gives STATE_ERROR.
					if (mResultCode == 0) {
						if (!jObject.isNull("question")) {
							final Question question = JsonUtil.parseJsonToBean(
									jObject.getString("question"),
									Question.class);
							if (question != null) {
								mQuestion = question; // 保存提问信息
								total = mQuestion.getReplies();
								LogUtil.eY("tital = " + total);
								// A stopped activity still reports success but posts no view work.
								if (activityStop) { // 如果activity停止,就不要在执行之后界面的操作
									return ContentPage.PageState.STATE_SUCCESS;
								}
								// View updates are posted and getData returns STATE_SUCCESS
								// without waiting for them.
								ThreadUtil.runUIThread(new Runnable() {

									@Override
									public void run() {
										// The first page replaces whatever the list held.
										list.clear();
										if ((question != null)
												&& (question.getComment() != null)
												&& question.getComment().size() > 0) {
											list.addAll(question.getComment());
										}
										if (StringUtil.isEmpty(question
												.getHeaderImg())) {// 头像不存在,默认
											iv_headerImg.setImageResource(R.drawable.touxiao_moren);
										} else { // 头像存在 则显示头像
											if (QuestionInfoActivity.this != null) {
												GlideUtil
														.displayRoundedCorners(
																QuestionInfoActivity.this,
																question.getHeaderImg(),
																iv_headerImg,
																10, 0);
											}
										}
										tv_nickName.setText(""
												+ question.getNickName());

										questionView.setData(question); // 将问题信息，填充到视图中
										refreshUI(question); // 刷新回复区域
										// The adapter wraps this same list object, so later
										// changes to list need only notifyDataSetChanged.
										if (replyAdapter == null) {
											replyAdapter = new ReplyAdapter(
													list, mUser != null ? mUser
															.getUid() : "-1",
													QuestionInfoActivity.this);
											mListView.setAdapter(replyAdapter);
										} else {
											replyAdapter.notifyDataSetChanged();
										}
										// Total 0 marks an empty result, which shows the
										// no-replies footer; otherwise more remains while fewer
										// than total are held, e.g. total 25 after 20 loaded gives
										// true, total 20 gives false.
										if (total == 0) {
											loadMoreListViewContainer
													.loadMoreFinish(true, false); // 当前页展示完毕
										} else {
											boolean hasLoadMore = true;
											if (total <= list
													.size()) {
												hasLoadMore = false;
											}
											loadMoreListViewContainer
													.loadMoreFinish(false,
															hasLoadMore); // 当前页展示完毕
										}
									}
								});
								tempResult = ContentPage.PageState.STATE_SUCCESS;
							} else {
								tempResult = ContentPage.PageState.STATE_ERROR;
							}

						} else {
							tempResult = ContentPage.PageState.STATE_NULL;
						}
					} else {
						tempResult = ContentPage.PageState.STATE_ERROR;
					}
				} else {
					tempResult = ContentPage.PageState.STATE_NULL;
				}
			} else {
				tempResult = ContentPage.PageState.STATE_ERROR;
			}
		} catch (HttpException e) {
			e.printStackTrace();
			tempResult = ContentPage.PageState.STATE_ERROR;
		} catch (JSONException e) {
			e.printStackTrace();
			tempResult = ContentPage.PageState.STATE_ERROR;
		}
		return tempResult;
	}

	private void refresh() {
		String hint;
		JSONObject jsonObj;
		// Resets the shared params to the first page; uid and length stay as getData set them.
		requestParams.addBodyParameter("aid", Integer.toString(0)); // 问题刚开始 默认传0
		requestParams.addBodyParameter("type", Integer.toString(0)); // 问题刚开始 默认传0
		try {
			// The current time in milliseconds is appended as a query string, so each request URL
			// differs.
			String response = MyHttpUtil
					.doPostSync(
							String.format(
									"%1$s?%2$s",
									"http://api.qa-service.example/api/SeekingBeautyQuestion/getQuestionInfoByQid",
									System.currentTimeMillis()), requestParams);
			jsonObj = new JSONObject(response);
			// The result is compared as a string here; org.json getString turns a numeric value
			// into its text, so a numeric 0 also matches.
			if ("0".equals(jsonObj.getString("result"))) {
				String JSONStr = jsonObj.getString("question");
				final Question questionInfo = JsonUtil.parseJsonToBean(JSONStr,
						Question.class);
				// Returning here skips both the list update and the toast block below, so
				// refreshComplete is not called.
				if (activityStop) {
					return; // 如果activity停止 ,就不应该执行后面的操作
				}
				ThreadUtil.runUIThread(new Runnable() {
					@Override
					public void run() {
						list.clear();
						// total changes only when the refreshed page has comments, so an empty
						// refresh keeps the old count.
						if ((questionInfo != null)
								&& (questionInfo.getComment() != null)
								&& questionInfo.getComment().size() > 0) {
							list.addAll(questionInfo.getComment());
							total = questionInfo.getReplies();
						}
						if (replyAdapter == null) {
							replyAdapter = new ReplyAdapter(list,
									mUser != null ? mUser.getUid() : "-1",
									QuestionInfoActivity.this);
							mListView.setAdapter(replyAdapter);
						} else {
							replyAdapter.notifyDataSetChanged();
						}
						if (total == 0) {
							loadMoreListViewContainer.loadMoreFinish(true,
									false); // 当前页展示完毕
						} else {
							boolean hasLoadMore = true;
							if (total <= list.size()) {
								hasLoadMore = false;
							}
							loadMoreListViewContainer.loadMoreFinish(false,
									hasLoadMore); // 当前页展示完毕
						}
					}
				});
				hint = ResourcesUtil.getString(R.string.data_refresh_ok);
			} else {
				hint = jsonObj.getString("info");
			}
		} catch (HttpException e1) {
			e1.printStackTrace();
			hint = "网络似乎不太给力,请稍后重试";
		} catch (JSONException e) {
			hint = "获取数据失败,请稍后重试";
			e.printStackTrace();
		}
		final String tempHint = hint;
		// Every path past the stopped check reaches this, ending the header's refreshing state
		// with a toast.
		ThreadUtil.runUIThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showInCenter(tempHint);
				mPtrFrameLayout.refreshComplete();
			}
		});
	}

	private void loadmore() {
		String hint = null;
		JSONObject jsonObj;
		// The cursor is the last reply's id; an empty list or a last reply with userStatus 1 sends
		// aid 0 instead, and type 1 marks a follow-up page.
		if (list.isEmpty() || list.get(list.size() - 1).getUserStatus() == 1) {
			requestParams.addBodyParameter("aid", Integer.toString(0));
		} else {
			requestParams.addBodyParameter("aid", list.get(list.size() - 1)
					.getId()); // 从最后一条回复之后继续加载
		}
		requestParams.addBodyParameter("type", Integer.toString(1)); // 加载更多
		try {
			String response = MyHttpUtil
					.doPostSync(
							String.format(
									"%1$s?%2$s",
									"http://api.qa-service.example/api/SeekingBeautyQuestion/getQuestionInfoByQid",
									System.currentTimeMillis()), requestParams);
			LogUtil.eY("加载：" + response);
			jsonObj = new JSONObject(response);
			if ("0".equals(jsonObj.getString("result"))) {
				String JSONStr = jsonObj.getString("question");
				final Question questionInfo = JsonUtil.parseJsonToBean(JSONStr,
						Question.class);
				// Only a nonempty page is appended; an empty one falls through to the toast and
				// footer update below.
				if ((questionInfo != null)
						&& (questionInfo.getComment() != null)
						&& questionInfo.getComment().size() > 0) {
					total = questionInfo.getReplies();
					if (activityStop) {
						return; // 如果activity停止 ,就不应该执行后面的操作
					}
					ThreadUtil.runUIThread(new Runnable() {
						@Override
						public void run() {
							list.addAll(questionInfo.getComment());
							replyAdapter.notifyDataSetChanged();
							boolean hasLoadMore = true;
							if (total <= list.size()) {
								hasLoadMore = false;
							}
							loadMoreListViewContainer.loadMoreFinish(false, hasLoadMore); // 当前页展示完毕
						}
					});
					// Success returns here so the failure toast below is not shown.
					return;
				} else {
					hint = "无更多需要加载";
				}
			}
		} catch (HttpException e1) {
			e1.printStackTrace();
			hint = "网络似乎不太给力,请稍后重试";
		} catch (JSONException e) {
			e.printStackTrace();
			hint = "获取数据失败,请稍后重试";
		}
		// Shared ending for errors and empty pages; with total 45 and 40 held the footer still
		// reports more, so auto-loading may try again.
		final String tempHint = hint;
		ThreadUtil.runUIThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showInCenter(tempHint);
				boolean hasLoadMore = true;
				if (total <= list.size()) {
					hasLoadMore = false;
				}
				loadMoreListViewContainer.loadMoreFinish(false, hasLoadMore); // 当前页展示完毕
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.eY("result= "+resultCode+",repues="+requestCode);
		// Results are passed on to the comment view, which exists only after refreshUI has shown
		// the reply bar.
		if (commantView != null) {
			commantView.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 刷新界面
	 * 
	 * @param question
	 *            问题
	 */
	private void refreshUI(Question question) {
		// The bar is shown only when a question is known and the trimmed uids of user and asker
		// differ; the comment view is built once and reused across calls.
		if ((question != null) && !mUser.getUid().trim().equals(question.getUid().trim())) {
			ll_reply.setVisibility(View.VISIBLE);
			if (commantView == null) {
				commantView = new NewCommantView(QuestionInfoActivity.this,
						QuestionInfoActivity.this.getApplicationContext(),
						question, new NewCommantView.SubmitSuccess() {
							
							@Override
							public void successRefresh() {
								// After a comment is submitted the whole first page is fetched
								// again on a worker thread.
								ThreadUtil.runInThread(new Runnable() {
									@Override
									public void run() {
										refresh();
									}
								});
								
							}
						});
				if (commantView.getView() != null) {
					ll_reply.addView(commantView.getView());
				}
			}
			LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) fl_content
					.getLayoutParams();
			// A 47 dp bottom margin keeps the list clear of the reply bar; the else branch
			// restores 0 when the bar is hidden.
			lp.bottomMargin = DensityUtil.dip2px(47);
			fl_content.setLayoutParams(lp);
		} else {
			ll_reply.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) fl_content
					.getLayoutParams();
			lp.bottomMargin = 0;
			fl_content.setLayoutParams(lp);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, so only onDestroy leaves it set.
		activityStop = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (commantView != null) {
			commantView.onDestroy();
		}
		if (mUserReceiver != null) {
			unregisterReceiver(mUserReceiver);
		}
		// Set after teardown; loads still running check it before posting view work.
		activityStop = true;
	}

	/**
	 * 点击空白处,收起输入法
	 * 
	 * @param view
	 */
	private void hideKeyboardOnTouch(View view) {
		if (view instanceof EditText) {

		} else {
			// The reply bar's own subtree gets no listener, and EditText views get none either.
			if (view.getId() != R.id.ll_activity_question_info_reply) {
				view.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Util.hideSoftKeyboard(QuestionInfoActivity.this);
						// 隐藏部分选择点
						if (commantView != null) {
							commantView.hideCheckPicView();
						}

						// Returning false leaves the touch unconsumed, so the touched view's
						// normal handling still runs.
						return false;
					}
				});
			}
		}
		if (view instanceof ViewGroup) {
			if (view.getId() != R.id.ll_activity_question_info_reply) {
				// Recurses through every child of a ViewGroup, except inside the reply bar, so
				// each view present at call time gets the listener.
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					View innerView = ((ViewGroup) view).getChildAt(i);
					hideKeyboardOnTouch(innerView);
				}
			}
		}
	}
}
