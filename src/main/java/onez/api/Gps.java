/*
 * Finds the device position and stores it in Onez.lat and Onez.lng. start first checks every
 * enabled provider's last known fix and keeps the newest by timestamp. Then, if asked to or if no
 * fix exists, it requests one fresh fix on the main looper. Both paths go through set and tell,
 * and they share one flag so the handler hears what 1 at most once per start call.
 */
package onez.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import onez.common.Onez;

/**
 * 定位（系统 LocationManager），结果写入 Onez.lat / Onez.lng。
 */
public class Gps {

	/**
	 * 先取已知的最近位置；update 为 true 时再向定位服务要一次新位置。
	 * handler 不为 null 时，有了位置就通知它一次（what 1）。
	 */
	public static void start(Context context, final Handler handler, boolean update) {
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null)
			return;
		// This is a one-element array so the anonymous listener can flip it; a cached fix followed
		// by a fresh one still tells the handler only once.
		final boolean[] told = { false };
		try {
			Location best = null;
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
			if (best != null) {
				set(best);
				tell(handler, told);
			}
			if (update || best == null) {
				// GPS is preferred, with the network provider as the fallback; if the chosen
				// provider is off, nothing is requested and any cached fix already set stays the
				// result.
				String provider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
						: LocationManager.NETWORK_PROVIDER;
				if (!lm.isProviderEnabled(provider))
					return;
				lm.requestSingleUpdate(provider, new LocationListener() {
					public void onLocationChanged(Location location) {
						set(location);
						tell(handler, told);
					}

					public void onStatusChanged(String p, int status, Bundle extras) {
					}

					public void onProviderEnabled(String p) {
					}

					public void onProviderDisabled(String p) {
					}
				}, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// A missing location permission ends up here, and a fix set before the exception is
			// kept.
			Onez.Log("Gps: " + e);
		}
	}

	private static void set(Location l) {
		Onez.lat = l.getLatitude();
		Onez.lng = l.getLongitude();
	}

	private static void tell(Handler handler, boolean[] told) {
		if (handler == null || told[0])
			return;
		told[0] = true;
		handler.sendEmptyMessage(1);
	}
}
