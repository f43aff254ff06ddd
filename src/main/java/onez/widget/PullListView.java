/*
 * Base list that turns a downward drag from the top into onRefresh and an idle scroll onto the
 * last row into onLoad. The refreshing and loading flags block repeat calls until a subclass or
 * owner clears them, through onRefreshComplete or a data update. Subclasses keep their data in
 * rows and answer taps in onItemClick.
 */
package onez.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import onez.common.Onez;

import org.json.JSONObject;

/**
 * OnezListView 与 MsgListView 共用的下拉刷新、上滑加载的列表：rows 是各行，
 * 下拉到顶调用 onRefresh，滑到底调用 onLoad；子类给出 adapter、handler 和 onItemClick。
 */
public abstract class PullListView extends ListView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	/**
	 * Receives tapped rows through send; while it is null, taps are dropped.
	 */
	public Handler clickHandler;
	protected final ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private boolean loadEnable = true;
	protected boolean refreshing = false;
	protected boolean loading = false;
	private boolean pulling = false;
	/**
	 * Y of the last ACTION_DOWN, the origin from which the drag distance is measured.
	 */
	private float downY;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
		setOnItemClickListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	public void setOnLoadListener(OnLoadListener l) {
		loadListener = l;
	}

	/** 是否在滑到底时加载下一页 */
	public void setLoadEnable(boolean enable) {
		loadEnable = enable;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	/** h 不为 null 时发 what 0、obj 为 item 的消息 */
	protected static void send(Handler h, JSONObject item) {
		if (h == null)
			return;
		h.obtainMessage(0, item).sendToTarget();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// A pull counts only if the gesture starts on an empty list, or with position 0 first
			// and its top not above the top padding.
			pulling = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
			break;
		case MotionEvent.ACTION_MOVE:
			// Fires once per gesture, when the finger is more than Onez.dip2px(60) below downY:
			// pulling is cleared, and refreshing blocks new pulls until it is reset.
			if (pulling && !refreshing && refreshListener != null && ev.getY() - downY > Onez.dip2px(getContext(), 60)) {
				pulling = false;
				refreshing = true;
				refreshListener.onRefresh();
			}
			break;
		}
		// The event is always passed on, so normal scrolling goes on during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 只在用户滑动停下、最后一行露出时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && loadEnable && !loading && loadListener != null
				&& getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
			// Set before onLoad so a second idle event cannot request the same page; e.g. with 20
			// rows, loading starts once the last visible position reaches 19.
			loading = true;
			loadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
