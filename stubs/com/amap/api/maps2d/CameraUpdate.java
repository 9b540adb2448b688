// Stand-in for the AMap 2D map SDK: one change to the camera, a new target or a new zoom level.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class CameraUpdate {

	private final LatLng target;
	private final float zoom;

	/** target null keeps the current target; zoom NaN keeps the current zoom. */
	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition apply(CameraPosition camera) {
		return new CameraPosition(target != null ? target : camera.target,
				Float.isNaN(zoom) ? camera.zoom : zoom);
	}
}
