// Stand-in for the AMap 2D map SDK: a marker on an AMap. It stands either at a LatLng or pinned to a
// screen pixel, where its position follows the camera.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

public class Marker {

	private final AMap map;
	private final String title;
	private final String snippet;
	private LatLng position;
	private boolean pinned;
	private int pixelX;
	private int pixelY;

	public Marker(AMap map, MarkerOptions options, LatLng position) {
		this.map = map;
		this.title = options.title;
		this.snippet = options.snippet;
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/** Unpins the marker and sets it at latLng. */
	public void setPosition(LatLng latLng) {
		position = latLng;
		pinned = false;
	}

	/** Pins the marker to pixel (x, y) of the map view. */
	public void setPositionByPixels(int x, int y) {
		pinned = true;
		pixelX = x;
		pixelY = y;
	}

	/** For a pinned marker, the LatLng under its pixel for the current camera. */
	public LatLng getPosition() {
		return pinned ? map.fromScreenLocation(pixelX, pixelY) : position;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}
}
