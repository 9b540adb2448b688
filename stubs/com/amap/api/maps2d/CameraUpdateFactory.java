// Stand-in for the AMap 2D map SDK: builds CameraUpdates.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdateFactory {

	/** Recentres the camera on latLng, keeping the zoom. */
	public static CameraUpdate changeLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, Float.NaN);
	}

	/** Sets the zoom level, keeping the target. */
	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}
}
