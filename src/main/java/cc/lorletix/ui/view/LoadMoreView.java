/*
 * Footer for a load-more container that shows a progress bar and a status line for loading,
 * finished, empty, waiting and error states. The status texts come from setTextContent rather than
 * resources, so that method should be called before the container starts reporting states.
 */
package cc.lorletix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.lorletix.R;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreUIHandler;

public class LoadMoreView extends FrameLayout implements LoadMoreUIHandler{

	private ProgressBar mProgressBar;
	private TextView mTextView;
	private String loading;
	private String loadFinish;
	private String waitToLoadMore;
	private String loadedEmpty;
	private String loadError;
	
	/**
	 * Until this is called, all five texts are null.
	 */
	public void setTextContent(String loading,String loadFinish,String waitToLoadMore,String loadedEmpty,String loadError){
		this.loading = loading;
		this.loadFinish = loadFinish;
		this.waitToLoadMore = waitToLoadMore;
		this.loadedEmpty = loadedEmpty;
		this.loadError = loadError;
	}
	
	public LoadMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupViews();
	}

	public LoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	public LoadMoreView(Context context) {
		super(context);
		setupViews();
	}

	private void setupViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_load_more, this);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_loadMore);
		mTextView = (TextView) findViewById(R.id.tv_loadMore);
	}

	@Override
	public void onLoading(LoadMoreContainer container) {
		setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mTextView.setText(loading);
	}

	@Override
	public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
		// With more pages left, the footer becomes invisible but keeps its space. On the last page
		// it shows the empty text if nothing loaded, otherwise the finished text.
		if (!hasMore) {
			mProgressBar.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
			if (empty) {
				mTextView.setText(loadedEmpty);
			} else {
				mTextView.setText(loadFinish);
			}
		} else {
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onWaitToLoadMore(LoadMoreContainer container) {
		mProgressBar.setVisibility(View.GONE);
		setVisibility(View.VISIBLE);
		mTextView.setText(waitToLoadMore);
	}

	/**
	 * The footer's visibility is left as it was and only the spinner is hidden.
	 */
	public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
		mProgressBar.setVisibility(View.GONE);
		mTextView.setText(loadError);
	}
}
