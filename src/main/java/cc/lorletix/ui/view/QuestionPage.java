/*
 * Shows a paged list of questions fetched from a server, with pull-to-refresh at the top and
 * automatic load-more at the bottom. getData runs a synchronous POST and replaces the list's
 * contents. loadmore runs on a worker thread and appends the next page. Both change the list and
 * the adapter only inside runnables posted to the UI thread, and then report the result through
 * onLoadDataListener. loadmore reuses requestParams, total and the last item of list, so it
 * depends on getData having already loaded a non-empty page.
 */
package cc.lorletix.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.lorletix.R;
import cc.lorletix.domain.Question;
import cc.lorletix.domain.User;
import cc.lorletix.exception.ResultException;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.ui.activity.QuestionInfoActivity;
import cc.lorletix.ui.adapter.QuestionAdapter;
import com.example.librarythinktank.util.MyHttpUtil;
import cc.lorletix.util.NoticeIsReadUtil;

import com.example.librarythinktank.util.DensityUtil;
import com.example.librarythinktank.util.JsonUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.StringUtil;
import com.example.librarythinktank.util.ThreadUtil;
import com.example.librarythinktank.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义视图：问题列表的页面
 * 
 */
public abstract class QuestionPage extends ContentPage {

	/**
	 * Backs the adapter and is changed only on the UI thread. A refresh clears it, and each
	 * load-more page is appended to it.
	 */
	private ArrayList<Question> list = new ArrayList<Question>();
	/**
	 * Assigned at the start of getData and extended by loadmore, so loadmore needs getData to have
	 * run first.
	 */
	private RequestParams requestParams;
	private QuestionAdapter questionAdapter;
	private User user;

	// 加载数据的标识
	public static final int STATE_LOAD_DATA_GET = 0x01000001;
	/**
	 * These values are only compared and passed to listeners. Refresh shares the GET value, so a
	 * listener cannot tell a pull-to-refresh from the first load.
	 */
	public static final int STATE_LOAD_DATA_LOADMORE = 0x01000010;

	// 下啦刷新与首次加载使用同一个标识
	public static final int STATE_LOAD_DATA_REFRESH = STATE_LOAD_DATA_GET;
	
	/**
	 * Called on the UI thread once a load ends, with the load type and its resulting PageState.
	 */
	public static interface OnLoadDataListener {
		public void onLoadDataListener(int type, PageState state);
	}

	private OnLoadDataListener onLoadDataListener;

	public void setOnLoadDataListener(OnLoadDataListener loadDataListener) {
		this.onLoadDataListener = loadDataListener;
	}
	
	
	/**
	 * Called when a refresh or load-more begins, before its request is sent, with
	 * STATE_LOAD_DATA_GET or STATE_LOAD_DATA_LOADMORE.
	 */
	public static interface OnRefreshOrLoadmoreListener {
		public void onRefreshOrLoadmoreListener(int type);
	}

	private OnRefreshOrLoadmoreListener onRefreshOrLoadmoreListener;

	public void setOnRefreshOrLoadmoreListener(OnRefreshOrLoadmoreListener refreshOrLoadmoreListener) {
		this.onRefreshOrLoadmoreListener = refreshOrLoadmoreListener;
	}

	private View view;
	// 下啦刷新上啦加载
	private PtrClassicFrameLayout mPtrFrameLayout;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	public ListView mListView;

	/**
	 * Item count reported by the server on the last refresh. Comparing it with list.size() decides
	 * whether more pages exist; for example, a total of 25 with 10 items shown means more can be
	 * loaded.
	 */
	private int total;

	private String url;

	

	/**
	 * Used to start the detail screen, build the adapter and pass to NoticeIsReadUtil.
	 */
	public abstract Activity getActivity();

	/**
	 * Called at the start of every getData.
	 */
	public abstract RequestParams getRequestParams();
	
	/**
	 * Fourth of the five texts given to the load-more footer.
	 */
	public abstract String getLoadMoreText();
	
	/**
	 * Hook run after each non-empty page is loaded; it does nothing unless a subclass overrides
	 * it.
	 */
	public void getSingleNotice(){
		
	}
	
	private Context mContext;
	/**
	 * Page size sent as "length" on the first load.
	 */
	private int loadLength;
	/* ****************************************--分界线--******************************************** */

	public QuestionPage(Context context, User user, String url, int loadLength) {
		super(context);
		this.mContext = context;
		this.user = user;
		this.url = url;
		this.loadLength = loadLength;
	}

	/**
	 * The list view must be set up before the pull-to-refresh handler, because that handler reads
	 * mListView.
	 */
	@Override
	protected View createSuccessView() {
		view = View.inflate(SeekingBeautyApplication.getContext(), R.layout.page_ptr, null);
		initListView();
		initPtrFrameLayout();
		initLoadMoreListViewContainer();
		return view;
	}
	@Override
	protected PageState loadData() {
		return getData();
	}

	// 初始化ListView
	private void initListView() {
		// The 1dp header view adds one header row, which shifts every adapter position by
		// getHeaderViewsCount().
		mListView = (ListView) view.findViewById(R.id.load_more_small_image_list_view);
		View headerMarginView = new View(SeekingBeautyApplication.getContext());
		headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(1)));
		mListView.addHeaderView(headerMarginView);
		// 设置不显示分割线
		mListView.setDivider(null);
		// 点击的时候没有背景
		mListView.setSelector(android.R.color.transparent);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
				// Ignores the header row and any row past the data. For example, with one header
				// and three questions, only positions 1 to 3 open a detail screen.
				if (position < mListView.getHeaderViewsCount() || position - mListView.getHeaderViewsCount() >= list.size()) {
					return;
				}
				// 跳到详情页
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("qid", list.get(position - mListView.getHeaderViewsCount()).getId());
				intent.putExtras(bundle);
				intent.setClass(mContext, QuestionInfoActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}

	// 初始化下啦刷新
	private void initPtrFrameLayout() {

		mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
		// The header takes 1000ms to close, and the last-update time is stored per page instance.
		mPtrFrameLayout.setDurationToCloseHeader(1000);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);

		mPtrFrameLayout.setKeepHeaderWhenRefresh(true);

		mPtrFrameLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh may start only when mListView is scrolled to the top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (onRefreshOrLoadmoreListener != null) {
					onRefreshOrLoadmoreListener.onRefreshOrLoadmoreListener(STATE_LOAD_DATA_GET);
				}
				refresh();
			}
		});
	}

	// 初始化上啦加载更多
	private void initLoadMoreListViewContainer() {
		loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);

		// The same LoadMoreView is both the footer view and the handler that shows the footer's
		// state.
		LoadMoreView loadMoreView = new LoadMoreView(SeekingBeautyApplication.getContext());
		loadMoreView.setTextContent("正在加载...", "暂无更多内容", "等待加载更多", getLoadMoreText(), "加载失败");
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(60));
		loadMoreView.setLayoutParams(lp);
		loadMoreListViewContainer.setLoadMoreView(loadMoreView);
		loadMoreListViewContainer.setLoadMoreUIHandler(loadMoreView);
		// 当滑到底部的时候，自动加载更多
		loadMoreListViewContainer.setAutoLoadMore(true);
		// 执行加载更多的方法
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {

				if (onRefreshOrLoadmoreListener != null) {
					onRefreshOrLoadmoreListener.onRefreshOrLoadmoreListener(STATE_LOAD_DATA_LOADMORE);
				}
				// loadmore performs a blocking request, so it runs off the UI thread.
				ThreadUtil.runInThread(new Runnable() {

					@Override
					public void run() {
						loadmore();
					}
				});

			}
		});

	}
	/**
	 * Loads the first page. A limit of 0 and a type of 0 request the first loadLength items, and
	 * the method returns SUCCESS, NULL or ERROR.
	 */
	protected PageState getData() {
		requestParams = getRequestParams();
		requestParams.addBodyParameter("limit", Integer.toString(0));
		requestParams.addBodyParameter("type", Integer.toString(0));
		requestParams.addBodyParameter("length", Integer.toString(loadLength));
		// Every path below assigns this before it is read.
		PageState refreshState = null;
		try {
			String response = MyHttpUtil.doPostSync(url, getRequestParams());
			JSONObject jsonObj = new JSONObject(response);
			String result = jsonObj.getString("result");
			if ("0".equals(result)) {
				total = jsonObj.getInt("total");
				String question = jsonObj.getJSONObject("datas").getString("question");
				final List<Question> questions = JsonUtil.parseJsonToList(question, new TypeToken<List<Question>>() {
				}.getType());
				// A null or empty list of questions takes the STATE_NULL branch.
				if (questions != null && questions.size() > 0) {
					// The request above is synchronous, so the shown list and the views are changed
					// on the UI thread.
					ThreadUtil.runUIThread(new Runnable() {

						@Override
						public void run() {
							list.clear();
							list.addAll(questions);
							// 刷新列表
							if (questionAdapter == null) {
								questionAdapter = new QuestionAdapter(getActivity(), list);
								mListView.setAdapter(questionAdapter);
							} else {
								questionAdapter.notifyDataSetChanged();
							}

							// The first argument says the result was not empty, and the second
							// says whether more items remain on the server.
							loadMoreListViewContainer.loadMoreFinish(false, total > list.size());

						}
					});
					// Runs on the calling thread right after the UI update is posted, so it may
					// run before the list is refreshed on screen.
					NoticeIsReadUtil.getUserRead(getActivity());
					getSingleNotice();
					refreshState = PageState.STATE_SUCCESS;
				} else {
					// An empty response leaves list empty and yields STATE_NULL.
					ThreadUtil.runUIThread(new Runnable() {

						@Override
						public void run() {
							list.clear();
							if (questionAdapter != null) {
								questionAdapter.notifyDataSetChanged();
							}
						}
					});
					refreshState = PageState.STATE_NULL;
				}
			} else {
				// 请求失败时提示服务器返回的信息
				final String info = jsonObj.getString("info");
				if (!StringUtil.isEmpty(info)) {
					ThreadUtil.runUIThread(new Runnable() {

						@Override
						public void run() {
							ToastUtils.showInCenter(info);
						}
					});
				}
				refreshState = PageState.STATE_ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
			refreshState = PageState.STATE_ERROR;
		}
		// Before the views exist this block is skipped, so neither the refresh header nor
		// onLoadDataListener is updated.
		if (mPtrFrameLayout != null) {
			// A final copy is needed for use inside the anonymous Runnable.
			final PageState loadState = refreshState;
			ThreadUtil.runUIThread(new Runnable() {

				@Override
				public void run() {
					mPtrFrameLayout.refreshComplete();
					if (onLoadDataListener != null) {
						onLoadDataListener.onLoadDataListener(STATE_LOAD_DATA_GET, loadState);
					}
				}
			});
		}

		return refreshState;
	}

	private void refresh() {
		loadRefreshPage();
	}

	/**
	 * Precondition: list must be non-empty, because the id of its last item is sent as "qid".
	 */
	private void loadmore() {
		// Sends the number of loaded items as the offset, with type 1, so ten shown items send
		// limit "10".
		requestParams.addBodyParameter("limit", Integer.toString(list.size()));
		requestParams.addBodyParameter("type", Integer.toString(1));
		requestParams.addBodyParameter("qid", list.get(list.size() - 1).getId());
		String info = null;
		try {
			// The current time in milliseconds is appended as a query string, so each request URL
			// differs.
			String response = MyHttpUtil.doPostSyncforData(String.format("%1$s?%2$s", url, System.currentTimeMillis()), requestParams);
			JSONObject jsonObj = new JSONObject(response);
			// 加载更多接口直接返回question字段，没有datas节点
			String question = jsonObj.getString("question");
			final List<Question> questions = JsonUtil.parseJsonToList(question, new TypeToken<List<Question>>() {
			}.getType());
			// On success the method returns here, which skips the toast and the error report
			// below.
			if (questions != null && questions.size() > 0) {
				ThreadUtil.runUIThread(new Runnable() {

					@Override
					public void run() {
						list.addAll(questions);
						// 刷新列表
						questionAdapter.notifyDataSetChanged();
						loadMoreListViewContainer.loadMoreFinish(false, total > list.size());
						if (onLoadDataListener != null) {
							onLoadDataListener.onLoadDataListener(QuestionPage.STATE_LOAD_DATA_LOADMORE, PageState.STATE_SUCCESS);
						}
					}
				});
				getSingleNotice();
				NoticeIsReadUtil.getUserRead(getActivity());
				return;
			} else {
				// An empty page is reported as STATE_ERROR, with a "no more data" message.
				info = ResourcesUtil.getString(R.string.data_add_no_data);
			}
		} catch (HttpException e) {
			e.printStackTrace();
			info = ResourcesUtil.getString(R.string.error_net);
		} catch (ResultException e) {
			e.printStackTrace();
			info = e.getMessage();
		} catch (JSONException e) {
			e.printStackTrace();
			info = ResourcesUtil.getString(R.string.error_json);
		} catch (Exception e) {
			e.printStackTrace();
			info = ResourcesUtil.getString(R.string.error_json);
		}
		// A final copy is needed for use inside the Runnable.
		final String tempInfo = info;
		ThreadUtil.runUIThread(new Runnable() {

			@Override
			public void run() {
				ToastUtils.showInCenter(tempInfo);
				// The footer is reset even on failure, so another load can be triggered while
				// total exceeds the list size.
				loadMoreListViewContainer.loadMoreFinish(false, total > list.size());
				if (onLoadDataListener != null) {
					onLoadDataListener.onLoadDataListener(QuestionPage.STATE_LOAD_DATA_LOADMORE, PageState.STATE_ERROR);
				}
			}
		});
		NoticeIsReadUtil.getUserRead(getActivity());

	}

	/* ****************************************--分界线--******************************************** */
	/**
	 * 设置listview gridView滑动监听事件
	 * 
	 * @param listener
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// Before createSuccessView runs, the container is null and the listener is dropped.
		if (loadMoreListViewContainer != null)
			loadMoreListViewContainer.setOnScrollListener(listener);

	}

	/**
	 * 添加下啦刷新的回调
	 * 
	 * @param ptrUIHandler
	 */
	public void addPtrUIHandler(PtrUIHandler ptrUIHandler) {
		// A handler passed in before the views exist is dropped.
		if (mPtrFrameLayout != null) {
			mPtrFrameLayout.addPtrUIHandler(ptrUIHandler);
		}
	}
}
