// Stand-in for the Baidu location SDK's LocationClient (not served): fixes from Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A fix is the newest last-known location of the enabled providers, with its address from
 * android.location.Geocoder when the option asks for one. Fixes reach the listeners on the main
 * thread: one after start() and each request, and then one every scan span while started.
 */
public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		public void run() {
			deliver(false);
			if (started && option.scanSpan >= 1000) {
				main.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			main.post(scan);
		}
	}

	public void stop() {
		started = false;
		main.removeCallbacks(scan);
	}

	public void requestLocation() {
		main.post(new Runnable() {
			public void run() {
				deliver(false);
			}
		});
	}

	public void requestOfflineLocation() {
		main.post(new Runnable() {
			public void run() {
				deliver(true);
			}
		});
	}

	private void deliver(boolean offline) {
		Location best = null;
		Address addr = null;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String p : lm.getProviders(true)) {
				// Only cached last-known fixes are read and no provider is asked for a new one,
				// unlike the Baidu SDK, which locates actively.
				Location l = option.openGps || !LocationManager.GPS_PROVIDER.equals(p) ? lm.getLastKnownLocation(p) : null;
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		if (best != null && option.needAddress) {
			try {
				List<Address> list = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				addr = list == null || list.isEmpty() ? null : list.get(0);
			} catch (Exception e) {
				// no geocoder or no network: the fix comes without address
			}
		}
		BDLocation location = new BDLocation(best, addr, offline);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(location);
		}
	}
}
