/*
 * Shows the user's notices in a pull-to-refresh list that adds further pages as the user scrolls.
 * The base class's ContentPage calls getSuccessView to build the list, refresh header and
 * load-more footer, and calls getData to fetch the first page. A pull on the list goes back
 * through contentPage, and the footer runs loadmore on a worker thread for the next page. Both
 * requests post to the same url with type, uid, an offset named limit and a page size, and every
 * change to the shared list and adapter happens inside runnables passed to ThreadUtil.runUIThread.
 * Tapping a row opens NoticeActivity with the notice id and clears the row's unread mark.
 */
package cc.lorletix.ui.fragment.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.lorletix.R;
import cc.lorletix.domain.NoticeInfo;
import cc.lorletix.exception.ResultException;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.ui.activity.NoticeActivity;
import cc.lorletix.ui.adapter.NotificationAdapter;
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
 * 通知Fragment
 *
 */
public class NotificationFragment extends PersonalBaseFragment {

    /**
     * Found in initListView. It carries one 1dp header view, so each row position is one higher
     * than its list index.
     */
    public ListView mListView;
    /**
     * getRequestParams rebuilds this for every request, so the limit and length of an earlier
     * request are never carried over.
     */
    private RequestParams requestParams;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    /**
     * Item count reported by the first-page response. It is compared with list.size() to tell the
     * footer whether more pages exist.
     */
    private int total;
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Page size, sent as length by both getData and loadmore.
     */
    private int loadLength = 20;
    /**
     * Backing data of noticeAdapter. getData clears and refills it, loadmore appends to it, and
     * its size is the offset of the next page.
     */
    private ArrayList<NoticeInfo> list = new ArrayList<NoticeInfo>();

    private NotificationAdapter noticeAdapter;

    /**
     * Inflated in getSuccessView. The three init methods look up their views in it, so it must be
     * set before they run.
     */
    private View view;

    private String url = "http://pad.service.example/api/notice/getNoticeList";

    @Override
    public View getSuccessView() {
        // Inflates the layout first because initListView, initPtrFrameLayout and
        // initLoadMoreListViewContainer all call findViewById on view. The list view must also
        // exist before the pull handler, which checks mListView.
        view = View.inflate(SeekingBeautyApplication.getContext(),
                R.layout.page_ptr, null);
        initListView();
        initPtrFrameLayout();
        initLoadMoreListViewContainer();
        return view;
    }

    @Override
    public ContentPage.PageState getData() {
        // Fetches the first page with a blocking call on the calling thread and turns the response
        // into a page state. A non-empty list gives STATE_SUCCESS. A negative total or an empty or
        // "null" list gives STATE_NULL. A result other than "0", or any exception, gives
        // STATE_ERROR.
        ContentPage.PageState state = null;
        requestParams = getRequestParams();
        // An offset of 0 and a length of loadLength ask for the first 20 notices; loadmore later
        // sends list.size() as the offset.
        requestParams.addBodyParameter("limit", Integer.toString(0));
        requestParams.addBodyParameter("length", Integer.toString(loadLength));
        try {
            String json = MyHttpUtil.doPostSync(url, requestParams);
            LogUtil.eY(json + "");
            JSONObject jsonObj = new JSONObject(json);
            // Only "0" in result counts as success; any other value shows the server's info text
            // as a toast.
            if ("0".equals(jsonObj.getString("result"))) {
                total = jsonObj.getInt("total");
                // Only a negative total counts as empty here. A total of 0 still goes on to read
                // the list.
                if (total < 0) {
                    state = ContentPage.PageState.STATE_NULL;
                } else {
                    String listJsonStr = jsonObj.getJSONObject("datas").getString(
                            "list");
                    // A missing list can arrive as an empty string or as the literal text "null",
                    // and both are treated as no data.
                    if (StringUtil.isEmpty(listJsonStr)
                            || listJsonStr.trim().equals("null")) {
                        state = ContentPage.PageState.STATE_NULL;
                    } else {
                        final List<NoticeInfo> parseJsonToList = JsonUtil
                                .parseJsonToList(
                                        listJsonStr,
                                        new TypeToken<List<NoticeInfo>>() {
                                        }.getType());
                        if (parseJsonToList != null
                                && parseJsonToList.size() > 0) {
                            ThreadUtil.runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Replaces the rows rather than appending, so a
                                    // pull-to-refresh starts again from the first page. The
                                    // adapter is created once and afterwards only notified.
                                    list.clear();
                                    list.addAll(parseJsonToList);
                                    if (noticeAdapter == null) {
                                        noticeAdapter = new NotificationAdapter(
                                                list);
                                        mListView
                                                .setAdapter(noticeAdapter);
                                    } else {
                                        noticeAdapter.notifyDataSetChanged();
                                    }
                                    // Example: a total of 45 with 20 rows loaded gives 45 > 20, so
                                    // the footer keeps offering more; a total of 20 reports no
                                    // more.
                                    loadMoreListViewContainer
                                            .loadMoreFinish(
                                                    false,
                                                    total > list
                                                            .size());
                                }
                            });
                            state = ContentPage.PageState.STATE_SUCCESS;
                        } else {
                            ThreadUtil.runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Drops rows from an earlier load so stale notices don't
                                    // remain when the server now returns none.
                                    list.clear();
                                    if (noticeAdapter != null) {
                                        noticeAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            state = ContentPage.PageState.STATE_NULL;
                        }
                    }
                }
            } else {
                final String info = jsonObj.getString("info");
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
            // Network, parsing and missing-key errors all end here as STATE_ERROR, with no toast.
            state = ContentPage.PageState.STATE_ERROR;
        }
        // Runs on every outcome so the refresh header closes even after an error. The layout is
        // null only before initPtrFrameLayout has run.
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
        mListView = (ListView) view
                .findViewById(R.id.load_more_small_image_list_view);
        View headerMarginView = new View(
                SeekingBeautyApplication.getContext());
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(1))); // 1dp的边距
        mListView.addHeaderView(headerMarginView);
        mListView.setDivider(null);
        mListView.setSelector(android.R.color.transparent);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // 位置包含headerView，需减去headerView的个数才是数据的角标
                if (position >= mListView.getHeaderViewsCount()
                        && position <= list.size()) {
                    // Example: with one header and 20 notices, positions 1 to 20 map to indexes 0
                    // to 19. Position 0 (the header) and position 21 (the load-more footer) fail
                    // the check above and do nothing.
                    NoticeInfo info = list.get(position
                            - mListView.getHeaderViewsCount());
                    Intent intent = new Intent();
                    intent.putExtra("id", info.getId());
                    // An unread notice is marked read locally and its unread dot is hidden before
                    // type 3 is added to the intent. An already read notice opens with the id
                    // only.
                    if (info.getRead() == 0) {
                        View view = itemView
                                .findViewById(R.id.iv_item_systemnotice_unread);
                        info.setRead(1);
                        view.setVisibility(View.GONE);
                        intent.putExtra("type", 3);
                    }
                    intent.setClass(mContext, NoticeActivity.class);
                    getActivity().startActivity(intent);
                }
            }

        });
    }

    private void initPtrFrameLayout() {
        String[] mStringList = {"XUN MEI"};
        StoreHouseHeader header = new StoreHouseHeader(
                SeekingBeautyApplication.getContext());
        header.setPadding(0, DensityUtil.dip2px(20), 0,
                DensityUtil.dip2px(20));
        // The refresh header is built from the first string of mStringList.
        header.initWithString(mStringList[0]);

        mPtrFrameLayout = (PtrClassicFrameLayout) view
                .findViewById(R.id.load_more_list_view_ptr_frame);
        mPtrFrameLayout.setDurationToCloseHeader(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Refresh is allowed only when mListView is scrolled to its top; the content view
                // passed in is ignored.
                return PtrDefaultHandler.checkContentCanBePulledDown(
                        frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refresh is started through ThreadUtil.runInThread instead of being called
                // directly inside the pull callback.
                ThreadUtil.runInThread(new Runnable() {
                    public void run() {
                        refresh();
                    }
                });
            }
        });
    }

    private void initLoadMoreListViewContainer() {
        loadMoreListViewContainer = (LoadMoreListViewContainer) view
                .findViewById(R.id.load_more_list_view_container);
        LoadMoreView footerView = new LoadMoreView(
                SeekingBeautyApplication.getContext());
        footerView
                .setTextContent("正在加载...", "暂无更多内容", "等待加载更多", "暂无更多通知", "加载失败");
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(60));
        footerView.setLayoutParams(lp);
        loadMoreListViewContainer.setLoadMoreView(footerView);
        loadMoreListViewContainer.setLoadMoreUIHandler(footerView);
        // With auto load enabled, the container calls onLoadMore as the list reaches its end, so
        // no tap on the footer is needed.
        loadMoreListViewContainer.setAutoLoadMore(true);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // loadmore makes a blocking HTTP call, so it runs through runInThread, and its UI
                // changes are posted back through runUIThread.
                ThreadUtil.runInThread(new Runnable() {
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
        // Hands the reload to contentPage, whose loadData the base class routes to getData.
        contentPage.loadRefreshPage();
    }

    /**
     * 加载更多
     */
    private void loadmore() {
        // Asks for the page after the rows already shown. For example, 20 loaded rows send
        // limit=20 and length=20. If rows come back they are appended and the method returns;
        // otherwise a hint is shown as a toast and the footer is finished.
        requestParams = getRequestParams();
        requestParams.addBodyParameter("limit", Integer.toString(list.size()));
        requestParams.addBodyParameter("length", Integer.toString(loadLength));
        String tempHint = null;
        try {
            // The current time in milliseconds is appended as a query string, so each request has
            // a distinct URL. Unlike getData, "list" is read from the top level of this call's
            // result, not from under datas.
            String json = MyHttpUtil.doPostSyncforData(
                    String.format("%1$s?%2$s", url,
                            Long.valueOf(System.currentTimeMillis())),
                    requestParams);
            String listJsonStr = (new JSONObject(json)).getString("list");
            final List<NoticeInfo> parseJsonToList = JsonUtil.parseJsonToList(
                    listJsonStr, new TypeToken<List<NoticeInfo>>() {
                    }.getType());
            if (parseJsonToList != null && parseJsonToList.size() > 0) {
                ThreadUtil.runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appends rather than replaces. It relies on noticeAdapter having been
                        // created by an earlier successful getData.
                        list.addAll(parseJsonToList);
                        noticeAdapter.notifyDataSetChanged();
                        loadMoreListViewContainer.loadMoreFinish(false,
                                total > list.size());
                    }
                });
                // Returning here skips the failure hint below.
                return;
            }
            // Reached when the parsed page is null or empty.
            tempHint = ResourcesUtil.getString(R.string.data_add_no_data);
        } catch (HttpException e) {
            e.printStackTrace();
            tempHint = ResourcesUtil.getString(R.string.error_net);
        } catch (ResultException e) {
            e.printStackTrace();
            // The ResultException's own message becomes the hint.
            tempHint = e.getMessage();
        } catch (JSONException e) {
            e.printStackTrace();
            tempHint = ResourcesUtil.getString(R.string.error_json);
        }
        // Copied into a final local so the runnable can capture it.
        final String hint = tempHint;
        ThreadUtil.runUIThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showInCenter(hint);
                // Finishes the footer even on failure so it leaves its loading state. hasMore is
                // still judged from total, so the footer can offer another try.
                loadMoreListViewContainer.loadMoreFinish(false,
                        total > list.size());
            }
        });
    }

    /**
     * 初始化请求参数
     */
    private RequestParams getRequestParams() {
        // Starts from Constant.getRequestParams and adds type 1 and the user's uid; getData and
        // loadmore then add limit and length.
        RequestParams requestParams = Constant.getRequestParams();
        requestParams.addBodyParameter("type", "1");
        LogUtil.eY("Uid=" + user.getUid());
        requestParams.addBodyParameter("uid", user.getUid());
        return requestParams;
    }
}
