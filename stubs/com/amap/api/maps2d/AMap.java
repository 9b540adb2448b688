// Stand-in for the AMap 2D map SDK: the map model behind a MapView. It keeps the camera (target and
// zoom) and the markers, converts screen pixels to LatLng (Web Mercator, 256-px tiles, the camera
// target at the view's centre pixel), tells the camera listener of moves and runs the my-location
// layer through the LocationSource.
package com.amap.api.maps2d;

import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition cameraPosition);

		void onCameraChangeFinish(CameraPosition cameraPosition);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
	final List<Marker> markers = new ArrayList<Marker>();

	private OnCameraChangeListener cameraChangeListener;
	private OnMyLocationChangeListener myLocationChangeListener;
	private InfoWindowAdapter infoWindowAdapter;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean myLocationActive;
	private View infoWindow;

	/** Fixes from the LocationSource go to the OnMyLocationChangeListener. */
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (myLocationChangeListener != null) {
				myLocationChangeListener.onMyLocationChange(location);
			}
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		stopMyLocation();
		locationSource = source;
		startMyLocation();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			startMyLocation();
		} else {
			stopMyLocation();
		}
	}

	void startMyLocation() {
		if (myLocationEnabled && locationSource != null && !myLocationActive) {
			myLocationActive = true;
			locationSource.activate(myLocationListener);
		}
	}

	void stopMyLocation() {
		if (myLocationActive) {
			myLocationActive = false;
			locationSource.deactivate();
		}
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** Applies the update, then reports the move and, at once, its end. */
	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
		cameraSettled();
	}

	/** Moves the camera target by (dx, dy) screen pixels, as a drag does. */
	void panBy(float dx, float dy) {
		double[] centre = toWorld(camera.target);
		camera = new CameraPosition(fromWorld(centre[0] + dx, centre[1] + dy), camera.zoom);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	void cameraSettled() {
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	/** A new marker stands at the camera target until it is moved or pinned. */
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options, camera.target);
		markers.add(marker);
		return marker;
	}

	/** The LatLng under screen pixel (x, y) of the MapView for the current camera. */
	public LatLng fromScreenLocation(int x, int y) {
		double[] centre = toWorld(camera.target);
		return fromWorld(centre[0] + x - mapView.getWidth() / 2, centre[1] + y - mapView.getHeight() / 2);
	}

	/**
	 * Shows the marker's info window inside the MapView, replacing the one shown before: the
	 * adapter's window, else its contents, else a text of the marker's title and snippet.
	 */
	public void showInfoWindow(Marker marker) {
		View view = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (view == null && infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoContents(marker);
		}
		if (view == null) {
			TextView text = new TextView(mapView.getContext());
			text.setText(marker.getSnippet() == null ? marker.getTitle()
					: marker.getTitle() + "\n" + marker.getSnippet());
			view = text;
		}
		if (infoWindow != null) {
			mapView.removeView(infoWindow);
		}
		infoWindow = view;
		mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/** World pixel of a point at the camera zoom: Web Mercator, 256-px tiles. */
	private double[] toWorld(LatLng point) {
		double size = 256 * Math.pow(2, camera.zoom);
		double sin = Math.sin(Math.toRadians(point.latitude));
		return new double[] { (point.longitude + 180) / 360 * size,
				(0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size };
	}

	private LatLng fromWorld(double x, double y) {
		double size = 256 * Math.pow(2, camera.zoom);
		double longitude = ((x / size * 360) % 360 + 360) % 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		return new LatLng(latitude, longitude);
	}
}
