/*
 * Pages a JSON array of icon items through a ViewPager. SetData splits the array into chunks of
 * row*col items and wraps each chunk in a grid backed by ListAdapter, one grid per page.
 * MyPageAdapter then attaches and detaches those prebuilt grids as pages scroll. Tapping an item
 * sends what = 0 with the item's JSONObject as obj to the Handler passed to SetData.
 */
package onez.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;

import java.util.ArrayList;

import onez.common.Onez;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageIcons extends ViewPager {
	private Context context;
	private ArrayList<View> pageViews;
	private ImageView[] imageViews;
	
	public PageIcons(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PageIcons(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Null or empty data returns early and leaves any previous adapter in place.
	 */
	public void SetData(JSONArray data, int row, int col, int margin, Handler handler) {
		if(data == null || data.length() < 1) {
			return;
		}
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		this.pageViews = new ArrayList<View>();
		// n counts the items in the current page; a new grid and array start whenever n is 0.
		int n = 0, pagesize = row * col;
		MyGridView item = null;
		JSONArray array = null;
		for(int i=0;i<data.length();i++) {
			if(n == 0) {
				item = new MyGridView(context);
				item.setNumColumns(col);
				item.setVerticalSpacing(margin);
				item.setHorizontalSpacing(margin);
				array = new JSONArray();
			}
			
			try {
				// An element that is not a JSONObject is skipped after printing the trace, but it
				// still counts toward the page size.
				array.put(data.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			n++;
			
			// A full page is closed as soon as it reaches pagesize. For example, 10 items with row
			// 2 and col 4 give a page of 8 here and a page of 2 in the leftover branch below. If
			// row*col is 0, every item gets its own page.
			if(n >= pagesize) {
				n = 0;
				ListAdapter listitem = new ListAdapter(context, array, handler);
				item.setAdapter(listitem);
				// All pages share the same LayoutParams instance, filling and centred in the
				// parent.
				item.setLayoutParams(p);
				pageViews.add(item);
			}
		}
		// Flushes the last, partly filled page; it is skipped when the count divides evenly, since
		// that page was already added in the loop.
		if(n > 0) {
			ListAdapter listitem = new ListAdapter(context, array, handler);
			item.setAdapter(listitem);
			item.setLayoutParams(p);
			pageViews.add(item);
		}
		this.setAdapter(new MyPageAdapter());
		this.setOnPageChangeListener(new MyPageChangeListener());
	}

	class MyPageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
		}
	}

	/**
	 * Pages are the prebuilt grids held in pageViews, so no views are created or recycled here.
	 */
	class MyPageAdapter extends PagerAdapter {
		public int getCount() {
			return PageIcons.this.pageViews.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(PageIcons.this.pageViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(PageIcons.this.pageViews.get(arg1));
			// The page view itself serves as the key object, which is why isViewFromObject
			// compares by identity.
			return PageIcons.this.pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
	
	/**
	 * Adapts one page's JSON items to grid cells, choosing the cell view by each item's "type"
	 * field.
	 */
	class ListAdapter extends BaseAdapter {
		public JSONArray info = new JSONArray();
		LayoutInflater inflater;
		Context mContext;
		Handler handler;

		public ListAdapter(Context c, JSONArray i, Handler handler) {
			mContext = c;
			info = i;
			this.handler = handler;
			inflater = LayoutInflater.from(c);
		}

		public void clear() {
		}

		public int getCount() {
			return info.length();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new view is built on every call, and convertView is never reused. If reading the JSON
		 * fails, the incoming convertView is returned unchanged.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				final JSONObject item = info.getJSONObject(position);
				String type = Onez.getStr(item, "type"), icon = Onez.getStr(item, "icon");
				if(type.equals("emote")) {
					// "emote" cells are 42 dp tall, and "button" cells below are 50 dp; otherwise
					// the two branches are identical.
					AbsListView.LayoutParams p = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Onez.dip2px(mContext, 42));
					ImageButton btn = new ImageButton(mContext);
					btn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					btn.setLayoutParams(p);
					btn.setBackgroundColor(Color.TRANSPARENT);
					int i = mContext.getResources().getIdentifier(Onez.packageName+":drawable/" + icon, null, null);
					btn.setImageResource(i);
					convertView = btn;
				}
				else if(type.equals("button")) {
					AbsListView.LayoutParams p = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Onez.dip2px(mContext, 50));
					ImageButton btn = new ImageButton(mContext);
					btn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					btn.setLayoutParams(p);
					btn.setBackgroundColor(Color.TRANSPARENT);
					int i = mContext.getResources().getIdentifier(Onez.packageName+":drawable/" + icon, null, null);
					btn.setImageResource(i);
					convertView = btn;
				}
				else if(type.equals("more")) {
					// "more" cells use the more_item layout with the item's name. Their inner icon
					// button sends the same message as the whole cell.
					convertView = inflater.inflate(R.layout.more_item, null);
					
					TextView text = (TextView) convertView.findViewById(R.id.text);
					TextView dot = (TextView) convertView.findViewById(R.id.dot);
					text.setText(item.getString("name"));
					ImageButton btn = (ImageButton)convertView.findViewById(R.id.icon);
					int i = mContext.getResources().getIdentifier(Onez.packageName+":drawable/" + icon, null, null);
					
					btn.setImageResource(i);
					btn.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.obj = item;
							handler.sendMessage(msg);
						}
					});
				}
				else {
					// Unknown types get an empty View so the grid keeps its position, and it still
					// reports clicks.
					convertView = new View(mContext);
				}
				
				convertView.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = item;
						handler.sendMessage(msg);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}
}
