// Stand-in for the Baidu map SDK: the map a MapView shows; it holds the status and the markers it is given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng target;
	private float zoom = 12;
	private boolean loaded;
	private OnMapStatusChangeListener statusChangeListener;
	private OnMapLoadedCallback loadedCallback;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/** Without effect: the stand-in shows no location layer. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	/** The callback runs once the map is on screen (at once if it already is). */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
		if (loaded)
			notifyLoaded();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Takes the parts the update sets (centre, zoom); the rest stays. */
	public void setMapStatus(MapStatusUpdate update) {
		if (update == null || update.status == null)
			return;
		MapStatus status = update.status;
		if (statusChangeListener != null)
			statusChangeListener.onMapStatusChangeStart(getMapStatus());
		if (status.target != null)
			target = status.target;
		if (!Float.isNaN(status.zoom))
			zoom = status.zoom;
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(getMapStatus());
			statusChangeListener.onMapStatusChangeFinish(getMapStatus());
		}
		view.invalidate();
	}

	/** The stand-in does not animate: the status changes at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom);
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = options.newMarker();
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	List<Marker> markers() {
		return markers;
	}

	LatLng target() {
		return target;
	}

	float zoom() {
		return zoom;
	}

	void loaded() {
		if (loaded)
			return;
		loaded = true;
		if (loadedCallback != null)
			notifyLoaded();
	}

	private void notifyLoaded() {
		view.post(new Runnable() {
			public void run() {
				if (loadedCallback != null)
					loadedCallback.onMapLoaded();
			}
		});
	}

	boolean markerClicked(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
