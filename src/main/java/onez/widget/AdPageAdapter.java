/*
 * Serves a fixed list of prebuilt views to a ViewPager and uses each view itself as its page key.
 */
package onez.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager 的适配器：一组固定的页面。
 */
public class AdPageAdapter extends PagerAdapter {
	private final ArrayList<View> views;

	public AdPageAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the view itself as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This only detaches the view; it stays in the list and is added again when its page comes
		// back.
		container.removeView((View) object);
	}
}
