// Stand-in for the AMap 2D map SDK: the source of "my location" fixes that AMap switches on and off.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

	/** Called by AMap when its my-location layer starts; the source reports fixes to listener. */
	void activate(OnLocationChangedListener listener);

	/** Called by AMap when its my-location layer stops. */
	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
