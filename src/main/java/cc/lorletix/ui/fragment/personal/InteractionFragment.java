/*
 * Shows the signed-in user's interaction messages in a list with pull-to-refresh and automatic
 * load-more. getData posts the first page synchronously and replaces the list. Pulling down runs
 * refresh on a worker thread, which calls contentPage.loadRefreshPage. Reaching the list end runs
 * loadmore on a worker thread, which requests older items using the zid and hid cursors and
 * appends them. list backs the adapter and is changed only inside runnables posted to the UI
 * thread. getMinId recomputes both cursors after each page. Tapping an item sends a read broadcast
 * and opens QuestionInfoActivity.
 */
package cc.lorletix.ui.fragment.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.lorletix.R;
import cc.lorletix.domain.InteractionMsgInfo;
import cc.lorletix.exception.ResultException;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.receiver.InteractionChangeReceiver;
import cc.lorletix.ui.activity.QuestionInfoActivity;
import cc.lorletix.ui.adapter.InteractionAdapter;
import cc.lorletix.ui.view.ContentPage;
import cc.lorletix.ui.view.LoadMoreView;
import cc.lorletix.util.Constant;
import com.example.librarythinktank.util.MyHttpUtil;

import com.example.librarythinktank.util.DensityUtil;
import com.example.librarythinktank.util.JsonUtil;
import com.example.librarythinktank.util.LogUtil;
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
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *     INFO: 用户互动
 */
public class InteractionFragment extends PersonalBaseFragment {
	/**
	 * Page size sent as "length" on both the first-page and load-more requests.
	 */
	private int loadLength = 20;
	private PtrClassicFrameLayout mPtrFrameLayout;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	private View view;
	private RequestParams requestParams;
	public ListView mListView;
	private InteractionAdapter mAdapter;
	/**
	 * Both cursors use 0 to mean "not set yet"; getMinId and getData rely on that, and the
	 * load-more request sends them as "zid" and "hid".
	 */
	private int zid = 0; 		//专业解答的最小id
	private int hid = 0; 		//恢复提问的最小id
	/**
	 * Set only by getData from the server's "total"; load-more compares it with list.size() to
	 * decide whether more pages remain.
	 */
	private int total = 0;
	/**
	 * The same instance is handed to InteractionAdapter, so it is mutated in place (clear/addAll)
	 * rather than replaced.
	 */
	private ArrayList<InteractionMsgInfo> list = new ArrayList<InteractionMsgInfo>();
	private String url = "http://api.example/api/SeekingBeautyQuestion/interactionMsg";

	@Override
	public View getSuccessView() {
		// The view must be inflated first because all three init methods look up their widgets
		// inside it, and the pull handler uses mListView, which initListView sets.
		view = View.inflate(SeekingBeautyApplication.getContext(), R.layout.page_ptr, null);
		initListView();
		initPtrFrameLayout();
		initLoadMoreListViewContainer();
		return view;
	}

	/**
	 * Sent as the request's "type" value: 0 for the first page, 1 for a following page.
	 */
	public final static int ACTION_REFRESH = 0;// 刷新
	public final static int ACTION_LOADMORE = 1;// 加载更多

	@Override
	public ContentPage.PageState getData() {
		// Resets the cursors so the getMinId call below derives them from the fresh page alone,
		// instead of keeping smaller ids from earlier pages.
		zid = 0;
		hid = 0;
		requestParams = getRequestParams();
		requestParams.addBodyParameter("limit", "0");
		requestParams.addBodyParameter("length", Integer.toString(loadLength));
		requestParams.addBodyParameter("type", Integer.toString(ACTION_REFRESH));
		requestParams.addBodyParameter("zid", Integer.toString(0));
		requestParams.addBodyParameter("hid", Integer.toString(0));
		ContentPage.PageState state;
		try {
			String jsonStr = MyHttpUtil.doPostSync(url, requestParams);
			JSONObject jsonObject = new JSONObject(jsonStr);
			LogUtil.eY("" + jsonStr);

			// A "result" of "0" is the success code; any other value goes to the error branch,
			// which shows the server's "info" text.
			if ("0".equals(jsonObject.getString("result"))) {
				total = jsonObject.getInt("total");
				// A total below 1, or a list string that is empty or the literal "null", both
				// yield STATE_NULL, an empty page rather than an error.
				if (total < 1) {
					state = ContentPage.PageState.STATE_NULL;
				} else {
					String listJsonStr = jsonObject.getJSONObject("datas").getString("list");
					if (StringUtil.isEmpty(listJsonStr) || listJsonStr.trim().equals("null")) {
						state = ContentPage.PageState.STATE_NULL;
					} else {
						final List<InteractionMsgInfo> infos = JsonUtil.parseJsonToList(listJsonStr, new TypeToken<List<InteractionMsgInfo>>() {}.getType());

						// The list and adapter are touched only on the UI thread; STATE_SUCCESS is
						// returned without waiting for this runnable to run.
						ThreadUtil.runUIThread(new Runnable() {
							@Override
							public void run() {
								list.clear();
								if (infos != null && infos.size() > 0) {
									list.addAll(infos);
								}
								getMinId();
								if (mAdapter == null) {
									mAdapter = new InteractionAdapter(list);
									mListView.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged();
								}
								// The second argument reports whether more items remain: with
								// total 45 and 20 loaded it is true, so auto load-more stays
								// enabled.
								loadMoreListViewContainer.loadMoreFinish(false, total > list.size());
							}
						});
						state = ContentPage.PageState.STATE_SUCCESS;
					}
				}
			} else {
				// Any exception in the try block, including a missing "info" key here, is caught
				// below and turned into STATE_ERROR.
				final String info = jsonObject.getString("info");
				if (!StringUtil.isEmpty(info)) {
					ThreadUtil.runUIThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showInCenter(info);
						}
					});
				}
				state = ContentPage.PageState.STATE_ERROR;
			}

		} catch (Exception e) {
			state = ContentPage.PageState.STATE_ERROR;
		}

		// mPtrFrameLayout is assigned only in initPtrFrameLayout; when it is set, the pull header
		// is closed after either success or failure.
		if (mPtrFrameLayout != null) {
			ThreadUtil.runUIThread(new Runnable() {
				@Override
				public void run() {
					mPtrFrameLayout.refreshComplete();
				}
			});
		}
		return state;
	}

	private void initListView() {
		mListView = (ListView) view.findViewById(R.id.load_more_small_image_list_view);
		//给listView添加一个头布局
		View headerMarginView = new View(SeekingBeautyApplication.getContext());
		// A 1dp spacer header; because it counts as a list row, every click position is shifted by
		// getHeaderViewsCount().
		headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(1)));
		mListView.addHeaderView(headerMarginView);
		mListView.setDivider(null);
		mListView.setSelector(android.R.color.transparent);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the spacer header, so position 1 maps to list index 0; positions
				// outside the data, such as the footer, are ignored.
				if (position >= mListView.getHeaderViewsCount() && position - mListView.getHeaderViewsCount() < list.size()) {
					View isReadView = view.findViewById(R.id.iv_item_personal_notice_unread);
					final InteractionMsgInfo msgInfo = list.get(position - mListView.getHeaderViewsCount());
					//发送广播，通知监听器数据已经读取
					Intent intentBroast = new Intent();
					Bundle bundleBroast = new Bundle();
					bundleBroast.putInt("type", msgInfo.getType());
					// Type 1 items are identified by aid and send zid -1; any other type sends aid
					// -1 and its zid, so the receiver can tell which id applies.
					if(msgInfo.getType() == 1){//恢复提问
						bundleBroast.putInt("aid", msgInfo.getAid());
						bundleBroast.putInt("zid", -1);
					}else{//专业解答
						bundleBroast.putInt("aid", -1);
						bundleBroast.putInt("zid", msgInfo.getZid());
					}
					intentBroast.putExtras(bundleBroast);
					//发送广播
					InteractionChangeReceiver.sendBroadcastForInteractionChangeReceiver(SeekingBeautyApplication.getContext(),intentBroast);
					//跳转提问详情页面
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("qid", msgInfo.getQid());
					// "qid" is always passed; "type" and "aid" are added only when the item was
					// unread. In that case "aid" carries the aid for type 1 and the zid otherwise.
					// The item is marked read locally and its unread dot is hidden.
					if(msgInfo.getRead() == 0){
						msgInfo.setRead(1);
						isReadView.setVisibility(View.GONE);
						int selectedId = 0;
						if(msgInfo.getType() == 1){//恢复提问
							selectedId = msgInfo.getAid();
						}else{//专业解答
							selectedId = msgInfo.getZid();
						}
						bundle.putInt("type", msgInfo.getType());
						bundle.putInt("aid", selectedId);
					}
					intent.putExtras(bundle);
					intent.setClass(SeekingBeautyApplication.getContext(), QuestionInfoActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});
	}

	//////////初始化下拉刷新的View////////////////////
	private void initPtrFrameLayout() {
		// header
		final String[] mStringList = {"XUN MEI"};
		final StoreHouseHeader header = new StoreHouseHeader(SeekingBeautyApplication.getContext());
		header.setPadding(0, DensityUtil.dip2px(20), 0, DensityUtil.dip2px(20));
		header.initWithString(mStringList[0]);
		mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
		// Ties the last-update-time record to this fragment instance.
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.setDurationToCloseHeader(1000);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pulling is allowed only when mListView itself is scrolled to the top, not the
				// passed content view.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// refresh is run off the UI thread, so the reload it triggers does not block the
				// UI thread.
				ThreadUtil.runInThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}
		});
	}

	//////////初始化加载更多容器////////////////////
	private void initLoadMoreListViewContainer() {
		loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
		LoadMoreView footerView = new LoadMoreView(SeekingBeautyApplication.getContext());
		footerView.setTextContent("正在加载...","暂无更多内容","等待加载更多","您还没有互动信息","加载失败");
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(60));
		footerView.setLayoutParams(lp);
		loadMoreListViewContainer.setLoadMoreView(footerView);
		loadMoreListViewContainer.setLoadMoreUIHandler(footerView);
		// With auto load-more on, the handler below fires when the list scrolls to its end, as
		// long as the last loadMoreFinish reported more items.
		loadMoreListViewContainer.setAutoLoadMore(true);
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				//多线程，后台进行加载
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
	 * 刷新
	 */
	private void refresh() {
		// Delegates to the content page, which is expected to call getData again; that call resets
		// the cursors and completes the pull header.
		contentPage.loadRefreshPage();
	}

	/**
	 * 加载更多
	 */
	private void loadmore() {
		// Uses the same parameters as getData except type ACTION_LOADMORE and the current zid/hid
		// cursors, so the server can return items older than those already shown.
		requestParams = getRequestParams();
		requestParams.addBodyParameter("limit", "0");
		requestParams.addBodyParameter("length", Integer.toString(loadLength));
		requestParams.addBodyParameter("type", Integer.toString(ACTION_LOADMORE));
		requestParams.addBodyParameter("zid", Integer.toString(zid));
		requestParams.addBodyParameter("hid", Integer.toString(hid));
		String msg;
		try {
			LogUtil.eY("" + zid + "&&" + hid);
			// Appends the current time in milliseconds as a query string, e.g. url?<millis>,
			// giving each load-more request a distinct URL.
			String fullUrl = String.format("%1$s?%2$s", url, System.currentTimeMillis());
			String jsonStr = MyHttpUtil.doPostSyncforData(fullUrl, requestParams);
			LogUtil.eY("" + jsonStr);
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Here "list" is read at the top level of the response from doPostSyncforData, not
			// under "datas" as in getData.
			String listJsonStr = jsonObject.getString("list");

			if (StringUtil.isEmpty(listJsonStr) || listJsonStr.trim().equals("null")) {
				listJsonStr = "[]"; // no list: handled below as a page without items
			}
			final List<InteractionMsgInfo> infos = JsonUtil.parseJsonToList(listJsonStr, new TypeToken<List<InteractionMsgInfo>>() {}.getType());
			// Only a non-empty page updates the list and returns early; an empty or missing list
			// falls through to the no-data toast.
			if (infos != null && infos.size() > 0) {
				ThreadUtil.runUIThread(new Runnable() {
					@Override
					public void run() {
						list.addAll(infos);
						if (mAdapter == null) {
							mAdapter = new InteractionAdapter(list);
							mListView.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
						getMinId();
						loadMoreListViewContainer.loadMoreFinish(false, total > list.size());
					}
				});
				// Skips the toast block below, which is reached only for empty pages and the three
				// caught exception types.
				return;
			}
			// Reached when the page held no items (or no list); this message, or the one from a
			// caught exception, is shown below.
			msg = ResourcesUtil.getString(R.string.data_add_no_data);

		} catch (HttpException e) {
			e.printStackTrace();
			msg = ResourcesUtil.getString(R.string.error_net);
		} catch (ResultException e) {
			e.printStackTrace();
			msg = e.getMessage();
		} catch (JSONException e) {
			e.printStackTrace();
			msg = ResourcesUtil.getString(R.string.error_json);
		}
		// Copied into a final local so the anonymous Runnable can read it.
		final String tempMsg = msg;
		ThreadUtil.runUIThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showInCenter(tempMsg);
				// Still reports load-more as finished, so the footer leaves its loading state even
				// after a failure.
				loadMoreListViewContainer.loadMoreFinish(false, total > list.size());
			}
		});
	}

	private RequestParams getRequestParams() {
		RequestParams requestParams = Constant.getRequestParams();
		// Every request carries the current user's uid on top of the shared parameters from
		// Constant.getRequestParams.
		requestParams.addBodyParameter("uid", user.getUid());
		return requestParams;
	}

		/**
		 * 获取到当前返回列表中 恢复提问和专业解答各自的最小id
		 */
		private void getMinId() {
		// Leaves zid and hid unchanged when the list is empty.
		if (list == null || list.size() < 1) {
			return;
		}
		LogUtil.eY("list size="+list.size());
		// Scans the whole list, not just the newest page, so a cursor can only stay the same or
		// get smaller. For example, items (type 1, aid 50), (type 2, zid 30), (type 1, aid 42)
		// starting from 0/0 give hid 42 and zid 30.
		for (int i = list.size() - 1; i >= 0; i--) { // 倒着查找
			if (list.get(i) instanceof InteractionMsgInfo) {
				if (list.get(i).getType() == 1) {
					// A cursor of 0 is replaced by the first id seen; after that only a smaller id
					// replaces it.
					if (hid == 0) {
						hid = list.get(i).getAid();
					} else if (hid > list.get(i).getAid()) {
						hid = list.get(i).getAid();
					}
				} else {
					if (zid == 0) {
						zid = list.get(i).getZid();
					} else if (zid > list.get(i).getZid()) {
						zid = list.get(i).getZid();
					}
				}
			}
		}
	}
}
