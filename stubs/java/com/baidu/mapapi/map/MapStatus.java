// Stand-in for the Baidu map SDK: where the map looks (centre point) and how close (zoom level).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	/** Centre of the map; null when a Builder did not set it (the map keeps its own). */
	public final LatLng target;
	/** Zoom level; NaN when a Builder did not set it (the map keeps its own). */
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "target lat: " + (target == null ? "" : target.latitude) + "\ntarget lng: "
				+ (target == null ? "" : target.longitude) + "\nzoom: " + zoom;
	}

	public static final class Builder {
		private LatLng target;
		private float zoom = Float.NaN;

		public Builder() {
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
