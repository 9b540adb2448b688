// Stand-in for the AMap 2D map SDK: what a new marker looks like. The plain MapView draws no icons,
// so icon and draggable are only kept.
package com.amap.api.maps2d.model;

public class MarkerOptions {

	boolean draggable;
	BitmapDescriptor icon;
	String title;
	String snippet;

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}
}
