/*
 * Wraps a Baidu MapView in a RelativeLayout; each constructor only stores the context. Calling
 * init afterwards inflates the onezpage layout and locates its map view.
 */
package onez.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cc.lorletix.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

public class OnezMap extends RelativeLayout {
	private LayoutInflater inflater;
	private View convertView;
	private Context context;
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	public OnezMap(Context context) {
		super(context);
		this.context = context;
	}

	public OnezMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public OnezMap(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public void init() {
		inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the resulting view is not attached to this layout.
		convertView = inflater.inflate(R.layout.onezpage, null);
		mMapView = (MapView) convertView.findViewById(R.id.map);
	}
}
