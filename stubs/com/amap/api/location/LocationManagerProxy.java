// Stand-in for the AMap location SDK: hands requests on to Android's LocationManager and reports each
// fix to the AMapLocationListener as an AMapLocation, on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private static LocationManagerProxy instance;

	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> forwarders = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy(context.getApplicationContext());
		}
		return instance;
	}

	/** A provider name Android does not have (such as AMap's "lbs") is served by GPS. */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (!locationManager.getAllProviders().contains(provider)) {
			provider = LocationManager.GPS_PROVIDER;
		}
		LocationListener forwarder = forwarders.get(listener);
		if (forwarder == null) {
			forwarder = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(new AMapLocation(location));
				}
			};
			forwarders.put(listener, forwarder);
		}
		locationManager.requestLocationUpdates(provider, minTime, minDistance, forwarder,
				Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
		}
	}

	/** Stops every request; the next getInstance builds a fresh proxy. */
	public void destory() {
		for (LocationListener forwarder : forwarders.values()) {
			locationManager.removeUpdates(forwarder);
		}
		forwarders.clear();
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
