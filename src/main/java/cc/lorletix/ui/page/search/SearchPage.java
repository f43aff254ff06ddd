/*
 * Builds the search screen from two parts: a search history list and a row of hot keywords fetched
 * from the server. Both sit inside a ContentPage, which calls getSuccessView to build the views
 * and getData to load the content. getData rebuilds list_history from a comma-joined string stored
 * in the "history" shared preferences. It then hands the adapter refresh, the layout check and the
 * hot-keyword row to the UI thread through ThreadUtil.runUIThread. update appends a term to the
 * in-memory list and calls setLayout, which decides whether the list stretches or wraps. Tapping a
 * history item or a hot keyword calls search on the hosting SearchActivity.
 */
package cc.lorletix.ui.page.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.ui.activity.SearchActivity;
import cc.lorletix.ui.page.BasePage;
import cc.lorletix.ui.view.ContentPage;
import cc.lorletix.util.Constant;
import com.example.librarythinktank.util.MyHttpUtil;

import com.example.librarythinktank.util.ContextUtil;
import com.example.librarythinktank.util.DensityUtil;
import com.example.librarythinktank.util.JsonUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.ThreadUtil;
import com.example.librarythinktank.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索页面
 * 
 */
public class SearchPage extends BasePage{
	/**
	 * Created once in initView and reused; later initView calls only detach it and do not reload.
	 */
	public ContentPage contentPage;
	private View view;
	// 里面的几项
	private LinearLayout ll_clear_wrap, ll_hot_text, ll_hot, ll_history,ll_data_null;
	// 清空按钮
	private ImageButton ib_clear;
	private ListView lv_history;

	/**
	 * The adapter holds this same list object, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<String> list_history;
	private ArrayAdapter<String> arrayAdapter;
	// 清除按钮的高度
	private int ib_clearHeight;

	public SearchPage(Activity activity) {
		super(activity);
	}

	@Override
	public View initView() {
		// Only the first call creates the page and starts loading.
		if (contentPage == null) {
			contentPage = new ContentPage(activity.getApplicationContext()) {
				@Override
				protected View createSuccessView() {
					return getSuccessView();
				}

				@Override
				protected ContentPage.PageState loadData() {
					return getData();
				}
			};
			// 加载数据
			contentPage.loadDataAndRefreshPage();
		} else {
			// A View can have only one parent, so the reused page is removed from its previous
			// container before being returned.
			ResourcesUtil.removeSelfFromParent(contentPage);
		}
		return contentPage;
	}

	/**
	 * 获取成功的View
	 * 
	 * @return
	 */
	private View getSuccessView() {
		view = View.inflate(mContext, R.layout.pager_search, null);
		findViewById();
		intView();
		return view;
	}

	/**
	 * 根据Id查找
	 */
	private void findViewById() {
		ll_hot_text = (LinearLayout) view.findViewById(R.id.ll_hot_text);
		ll_hot = (LinearLayout) view.findViewById(R.id.ll_hot);
		ll_history = (LinearLayout) view.findViewById(R.id.ll_history);
		ib_clear = (ImageButton) view.findViewById(R.id.ib_history_clear);
		lv_history = (ListView) view.findViewById(R.id.lv_history);
		ll_clear_wrap = (LinearLayout) view.findViewById(R.id.ll_clear_wrap);
		ll_data_null = (LinearLayout) view.findViewById(R.id.ll_data_null);

	}

	/**
	 * 更改清空按钮和空数据提示的显示状态
	 * @param isShowClear
	 */
	private void changeStatus(boolean isShowClear){
		// The clear button and the empty-history hint are shown exclusively: when one is visible,
		// the other is GONE.
		if(isShowClear){
			ib_clear.setVisibility(View.VISIBLE);
			
			ll_data_null.setVisibility(View.GONE);
		}else{
			ib_clear.setVisibility(View.GONE);
			
			ll_data_null.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 初始化View
	 */
	private void intView() {

		// measure(0, 0) passes UNSPECIFIED specs, which gives the button's natural height before
		// layout; setLayout adds this height to the list height.
		ib_clear.measure(0, 0);
		ib_clearHeight = ib_clear.getMeasuredHeight();

		ib_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check reads the stored preference, not list_history, so when nothing is
				// stored the no-data toast is shown.
				if (getHistory() != null) {
					SharedPreferences sp = mContext.getSharedPreferences(
							"history", Context.MODE_PRIVATE);
					Editor edit = sp.edit();
					// Putting null removes the key, so afterwards getHistory returns its null
					// default; the in-memory list is cleared below to match.
					edit.putString("history", null);
					edit.commit();

					list_history.clear();
					arrayAdapter.notifyDataSetChanged();
					setLayout();
					ToastUtils.showInCenter(ResourcesUtil
							.getString(R.string.search_history_clear));
				} else {
					ToastUtils
							.showInCenter(ResourcesUtil
									.getString(R.string.search_history_clear_no_data));
				}
			}
		});
		// The host activity must be a SearchActivity, because the listener casts it before calling
		// search.
		lv_history.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((SearchActivity) activity).search(list_history.get(position));
			}
		});
	}

	/**
	 * 获取数据
	 */
	private ContentPage.PageState getData() {
		// The list object is refilled in place rather than replaced, because the adapter keeps a
		// reference to it.
		if (list_history == null) {
			list_history = new ArrayList<String>();
		} else {
			list_history.clear();
		}
		String history = getHistory();
		if (history != null) {
			// For example, "a,b,c" gives three entries; split drops trailing empty pieces but
			// keeps empty pieces between adjacent commas.
			String[] historyArray = history.split(",");
			list_history.addAll(Arrays.asList(historyArray));
		}

		
		// 更新历史记录
		ThreadUtil.runUIThread(new Runnable() {
			public void run() {
				// The adapter is built on the first load only; later loads just notify it, since
				// list_history was refilled in place.
				if (arrayAdapter == null) {
					arrayAdapter = new ArrayAdapter<String>(mContext,
							R.layout.item_search_history, list_history);
					
					lv_history.setAdapter(arrayAdapter);
				} else {
					arrayAdapter.notifyDataSetChanged();
				}
				setLayout();
			}
		});

		// 请求参数
		RequestParams requestParams = Constant.getRequestParams();
		try {
			// The hot-keyword request is synchronous, so this method waits here until the server
			// replies or an exception is thrown.
			String result = MyHttpUtil
					.doPostSyncforData("http://api.service.example/api/SeekingBeautyQuestion/soQuestionHotKey",
							requestParams);
			
			// Parsed into a list of strings and held in a final local so the UI-thread runnable
			// can read it.
			final List<String> list = JsonUtil.parseJsonToList(result,
					new TypeToken<List<String>>() {
					}.getType());
			ThreadUtil.runUIThread(new Runnable() {
				@Override
				public void run() {
					initHot(list);
				}
			});
		} catch (Exception e) {
			// Any exception from the request or the parsing hides the hot-search section instead
			// of leaving it empty.
			ThreadUtil.runUIThread(new Runnable() {
				@Override
				public void run() {
					ll_hot_text.setVisibility(View.GONE);
				}
			});
			e.printStackTrace();
		}

		// Success is returned even when the hot keywords failed, so the history part is still
		// shown.
		return ContentPage.PageState.STATE_SUCCESS;
	}

	/**
	 * 将最新的问题添加进历史记录
	 */
	@Override
	public void update(Object obj) {
		
		// Null terms and terms already listed are ignored, so repeated searches add no duplicates;
		// only the in-memory list changes.
		if (obj != null && !list_history.contains(obj)) {
			list_history.add((String) obj);
			arrayAdapter.notifyDataSetChanged();
			setLayout();
		}
	}

	/**
	 * 设置布局
	 */
	private void setLayout() {
		int count = arrayAdapter.getCount();
		int lv_historyHeight = 0;
		if (count > 0) {
			View view = arrayAdapter.getView(0, null, lv_history);
			view.measure(0, 0);
			// The height is estimated from the first row only: a 40 px row and 5 items give 200
			// px, assuming every row has that height.
			lv_historyHeight = view.getMeasuredHeight() * count;
			
			changeStatus(true);
		}else{
			// 如果没有数据,提示数据为空
			
			changeStatus(false);
		}
		
		final int tempLvHistoryHeight = lv_historyHeight;
		// 当视图树改变时
		ll_history.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// 销毁监听
						ll_history.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
						// The listener removes itself first, so each setLayout call leads to a
						// single check after the next layout pass, once ll_history has its real
						// height.
						int ll_historyHeight = ll_history.getHeight();
						
						LogUtil.eY("ib_clearHeight" + ib_clearHeight
								+ ":::ll_historyHeight" + ll_historyHeight
								+ ":::lv_historyHeight" + tempLvHistoryHeight);
						// 如果加载ListView后大于历史记录的布局的大小，需要弹性调整
						if ((ib_clearHeight + tempLvHistoryHeight) >= ll_historyHeight) {
							// 更换权重
							LogUtil.eY("改变一下布局");
							// With a 30 px clear button, 200 px of rows and a 220 px container,
							// 230 >= 220, so weight 1 makes the list fill the remaining space and
							// scroll; otherwise weight 0 lets it wrap its rows.
							LayoutParams lp = (LayoutParams) lv_history
									.getLayoutParams();
							lp.weight = 1;
							lv_history.setLayoutParams(lp);
						} else {
							LogUtil.eY("自适应");
							LayoutParams lp = (LayoutParams) lv_history
									.getLayoutParams();
							lp.weight = 0;
							lv_history.setLayoutParams(lp);
						}
					}
				});
	}

	/**
	 * 初始化Hot
	 * 
	 * @param list
	 */
	@SuppressLint("ResourceAsColor")
	private void initHot(List<String> list) {
		// 进行移除，否则会出现重复的数据
			ll_hot.removeAllViews();
		// The row is cleared before the null check, so a null list leaves it empty; otherwise a
		// header label comes first, then one label per keyword.
		if (list != null) {
			// 创建出一个头TextView
			TextView tv_hot_search = new TextView(ContextUtil.getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_hot_search.setLayoutParams(lp);
			tv_hot_search.setGravity(Gravity.CENTER);

			tv_hot_search.setText(ResourcesUtil
					.getString(R.string.activity_search_hotsearch));
			tv_hot_search.setTextColor(Color.parseColor("#000000"));
			tv_hot_search.setTextSize(14);
			ll_hot.addView(tv_hot_search);
			for (final String str : list) {
				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = DensityUtil.dip2px(9.5f);
				TextView tv = new TextView(
						SeekingBeautyApplication.getContext());
				tv.setLayoutParams(layoutParams);
				tv.setText(str + "");
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(ResourcesUtil.getColor(R.color.color_text_nickName));
				tv.setBackgroundResource(R.drawable.weimi_btn_souruo1);
				// The search uses the trimmed keyword, while the label shows it untrimmed.
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((SearchActivity) activity).search(str.trim());
					}
				});
				ll_hot.addView(tv);
			}

		}
	}

	/**
	 * 获取历史记录的信息
	 * 
	 * @return String
	 */
	private String getHistory() {
		SharedPreferences sp = mContext.getSharedPreferences(
				"history", Context.MODE_PRIVATE);
		// Returns null when nothing is stored; getData and the clear button both treat null as no
		// history.
		String history = sp.getString("history", null);
		return history;
	}
}
