// Stand-in for the Baidu map SDK: the geocoder, answering point-to-address searches from the platform's android.location.Geocoder.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Looks the address up on a worker thread; the listener hears on the main thread. */
	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		if (option == null || option.location == null || SDKInitializer.getContext() == null)
			return false;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				try {
					List<Address> list = new Geocoder(SDKInitializer.getContext()).getFromLocation(
							option.location.latitude, option.location.longitude, 1);
					if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
						result.setAddress(list.get(0).getAddressLine(0));
						result.error = SearchResult.ERRORNO.NO_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				main.post(new Runnable() {
					public void run() {
						if (listener != null)
							listener.onGetReverseGeoCodeResult(result);
					}
				});
			}
		}).start();
		return true;
	}

	/** After this the listener hears nothing more. */
	public void destroy() {
		listener = null;
	}
}
