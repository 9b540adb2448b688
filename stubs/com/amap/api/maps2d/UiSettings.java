// Stand-in for the AMap 2D map SDK: the map's control settings (this plain map draws no controls).
package com.amap.api.maps2d;

public class UiSettings {

	boolean myLocationButtonEnabled = true;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
