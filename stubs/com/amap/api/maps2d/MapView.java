// Stand-in for the AMap 2D map SDK: the map view. A plain FrameLayout that draws no tiles; it holds
// the AMap, shows info windows as children, and pans the camera when dragged.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class MapView extends FrameLayout {

	private static final String STATE_CAMERA = "com.amap.api.maps2d.camera";

	private final AMap map;
	private float lastX;
	private float lastY;
	private boolean dragged;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	/** Restores the camera kept by onSaveInstanceState. */
	public void onCreate(Bundle savedInstanceState) {
		double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
		if (camera != null) {
			map.camera = new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = map.camera;
		outState.putDoubleArray(STATE_CAMERA,
				new double[] { camera.target.latitude, camera.target.longitude, camera.zoom });
	}

	/** Restarts the my-location layer stopped by onPause. */
	public void onResume() {
		map.startMyLocation();
	}

	/** Stops the my-location layer. */
	public void onPause() {
		map.stopMyLocation();
	}

	public void onDestroy() {
		map.stopMyLocation();
		map.markers.clear();
		removeAllViews();
	}

	/** A drag pans the camera by the dragged pixels; lifting the finger settles it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			map.panBy(lastX - event.getX(), lastY - event.getY());
			lastX = event.getX();
			lastY = event.getY();
			dragged = true;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragged) {
				map.cameraSettled();
			}
			dragged = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
