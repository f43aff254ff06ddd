// Stand-in for the Baidu location SDK: reports the platform's last known location (with address from Geocoder) to its listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LocationClient {

	/** Looks up locations and addresses off the main thread. */
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "LocationClient");
			t.setDaemon(true);
			return t;
		}
	});

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	/** One report; repeats every scanSpan ms while started. */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			final LocationClientOption opt = option;
			WORKER.execute(new Runnable() {
				@Override
				public void run() {
					final BDLocation location = locate(opt);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (started) {
								for (BDLocationListener l : listeners) {
									l.onReceiveLocation(location);
								}
							}
						}
					});
				}
			});
			if (opt.scanSpan >= 1000) {
				mainHandler.postDelayed(this, opt.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Starts reporting: once now, then every scanSpan ms (when it is 1000 or more) until stop(). */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		tick.run();
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(tick);
	}

	/**
	 * Unlike the Baidu SDK, which works out a fresh fix, this stub never asks for new updates and
	 * only picks among the enabled providers' last known locations. With none cached, the
	 * listeners get a result without a fix, and coordinates stay as the platform gives them.
	 */
	@SuppressWarnings("deprecation")
	private BDLocation locate(LocationClientOption opt) {
		BDLocation result = new BDLocation();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String preferred = opt.priority == LocationClientOption.GpsFirst ? LocationManager.GPS_PROVIDER
				: opt.priority == LocationClientOption.NetWorkFirst ? LocationManager.NETWORK_PROVIDER : null;
		Location best = null;
		String bestProvider = null;
		for (String provider : lm.getProviders(true)) {
			if (!opt.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
				continue;
			}
			Location l;
			try {
				l = lm.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				// No location permission: no fix.
				continue;
			}
			if (l == null) {
				continue;
			}
			boolean lPreferred = provider.equals(preferred);
			boolean bestPreferred = best != null && bestProvider.equals(preferred);
			if (best == null || (lPreferred && !bestPreferred)
					|| (lPreferred == bestPreferred && l.getTime() > best.getTime())) {
				best = l;
				bestProvider = provider;
			}
		}
		if (best == null) {
			return result;
		}
		result.latitude = best.getLatitude();
		result.longitude = best.getLongitude();
		// Addresses come from the platform Geocoder, not the SDK's own service, so they stay null
		// where the device has no geocoder.
		if ((opt.isNeedAddress || opt.isNeedLocationDescribe) && Geocoder.isPresent()) {
			try {
				List<Address> list = new Geocoder(context).getFromLocation(result.latitude, result.longitude, 1);
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					if (opt.isNeedAddress) {
						result.province = a.getAdminArea();
						result.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
						result.district = a.getSubLocality();
					}
					if (opt.isNeedLocationDescribe && a.getMaxAddressLineIndex() >= 0) {
						result.locationDescribe = a.getAddressLine(0);
					}
				}
			} catch (IOException e) {
				// No geocoding service reachable: the fix is reported without address.
			}
		}
		return result;
	}
}
