/*
 * Frame that stacks four full-size children, one for each PageState, and shows only the one that
 * matches mState. loadRefreshPage runs the subclass's loadData on a worker thread and applies the
 * returned state on the UI thread. loadDataAndRefreshPage first switches to the loading view, and
 * the error view's reload button restarts that cycle.
 */
package cc.lorletix.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cc.lorletix.R;

import com.example.librarythinktank.util.ThreadUtil;

/**
 * 根据加载数据的结果显示不同状态的页面：加载中、加载失败、没有数据、加载成功。
 * 成功的视图在构造时就创建好(隐藏)，loadData 在子线程中执行时就可以使用它
 */
public abstract class ContentPage extends FrameLayout {

	/**
	 * 页面的状态
	 */
	public enum PageState {
		STATE_LOADING(0), STATE_SUCCESS(1), STATE_ERROR(2), STATE_NULL(3);

		private int value;

		private PageState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Starts as loading, so the loading view is the one initPage shows first.
	 */
	private PageState mState = PageState.STATE_LOADING;

	private View loadingView;
	private View errorView;
	private View nullView;
	private View successView;

	public ContentPage(Context context) {
		super(context);
		initPage();
	}

	private void initPage() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		loadingView = View.inflate(getContext(), R.layout.page_loading, null);
		addView(loadingView, params);

		errorView = View.inflate(getContext(), R.layout.page_failed, null);
		errorView.findViewById(R.id.btn_reload).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新加载
				loadDataAndRefreshPage();
			}
		});
		addView(errorView, params);

		nullView = View.inflate(getContext(), R.layout.page_null, null);
		addView(nullView, params);

		// Called from the constructor before any subclass field initialisers have run, so it can
		// use only what it creates itself; a null result is allowed and leaves success with
		// nothing to show.
		successView = createSuccessView();
		if (successView != null) {
			addView(successView, params);
		}

		showPage();
	}

	/**
	 * 只显示当前状态对应的视图
	 */
	private void showPage() {
		loadingView.setVisibility(mState == PageState.STATE_LOADING ? View.VISIBLE : View.GONE);
		errorView.setVisibility(mState == PageState.STATE_ERROR ? View.VISIBLE : View.GONE);
		nullView.setVisibility(mState == PageState.STATE_NULL ? View.VISIBLE : View.GONE);
		if (successView != null) {
			successView.setVisibility(mState == PageState.STATE_SUCCESS ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 显示加载中的页面，然后加载数据并显示结果。在主线程调用
	 */
	public void loadDataAndRefreshPage() {
		mState = PageState.STATE_LOADING;
		showPage();
		loadRefreshPage();
	}

	/**
	 * 不显示加载中的页面，在子线程加载数据，在主线程显示结果。可在任意线程调用
	 */
	public void loadRefreshPage() {
		ThreadUtil.runInThread(new Runnable() {

			@Override
			public void run() {
				final PageState state = loadData();
				ThreadUtil.runUIThread(new Runnable() {

					@Override
					public void run() {
						// If two loads overlap, whichever finishes last sets the state.
						mState = state;
						showPage();
					}
				});
			}
		});
	}

	/**
	 * 加载数据，在子线程中执行
	 */
	protected abstract PageState loadData();

	/**
	 * 创建加载成功时显示的视图，在构造时调用一次
	 */
	protected abstract View createSuccessView();
}
