// Stand-in for the Baidu map SDK: a plain View that shows its map's markers around the map's centre; a tap on a marker reaches the marker listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xffe8efe3);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onDestroy() {
		map.clear();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		map.loaded();
	}

	/** Where a marker's picture stands: its bottom centre on the point (Web Mercator scale of the zoom level). */
	private RectF markerRect(Marker marker, LatLng centre) {
		Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
		LatLng p = marker.getPosition();
		if (bitmap == null || p == null)
			return null;
		double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(centre.latitude)) / Math.pow(2, map.zoom())
				/ getResources().getDisplayMetrics().density;
		float x = getWidth() / 2f + (float) ((p.longitude - centre.longitude) * 111320 * Math.cos(Math.toRadians(centre.latitude)) / metresPerPixel);
		float y = getHeight() / 2f - (float) ((p.latitude - centre.latitude) * 110574 / metresPerPixel);
		return new RectF(x - bitmap.getWidth() / 2f, y - bitmap.getHeight(), x + bitmap.getWidth() / 2f, y);
	}

	private LatLng centre(List<Marker> markers) {
		if (map.target() != null)
			return map.target();
		for (Marker m : markers)
			if (m.getPosition() != null)
				return m.getPosition();
		return null;
	}

	/**
	 * Only the markers are drawn, on a flat background; unlike the SDK's MapView, this stub draws
	 * no map tiles.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<Marker> markers = map.markers();
		LatLng centre = centre(markers);
		if (centre == null)
			return;
		for (Marker m : markers) {
			RectF r = markerRect(m, centre);
			if (r != null)
				canvas.drawBitmap(m.getIcon().getBitmap(), r.left, r.top, null);
		}
	}

	/**
	 * Unlike the SDK's map, a drag or pinch here neither pans nor zooms; lifting a finger only
	 * checks for a marker hit.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			return true;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			List<Marker> markers = map.markers();
			LatLng centre = centre(markers);
			if (centre != null) {
				// the marker drawn last is on top
				for (int i = markers.size() - 1; i >= 0; i--) {
					Marker m = markers.get(i);
					RectF r = markerRect(m, centre);
					if (r != null && r.contains(event.getX(), event.getY())) {
						map.markerClicked(m);
						return true;
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
