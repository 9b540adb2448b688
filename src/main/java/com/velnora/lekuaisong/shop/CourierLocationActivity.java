/*
 * Shows a map screen at zoom 17 with one fixed, non-draggable marker at the courier position
 * stored in AppState. Its info window always shows the courier name. onCreate sets the title and
 * the back button, passes the saved state to the MapView and sets the map up once. Each lifecycle
 * callback is forwarded to the MapView, which keeps the map alive across pause, resume and
 * rotation. The marker and camera are placed once, from AppState, during setup.
 */
package com.velnora.lekuaisong.shop;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

public class CourierLocationActivity extends BaseActivity implements OnClickListener,
		AMapLocationListener, InfoWindowAdapter, OnMapLoadedListener,LocationSource {

	public static final String TAG = CourierLocationActivity.class
			.getSimpleName();

	private MapView mapView;
	private AMap aMap;

	private TextView titleView;

	private View backView;

	private MarkerOptions markerOptions;

	private Marker marker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.courier_basicmap_activity);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("快送员当前位置");

		backView = findViewById(R.id.rl_back);
		backView.setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate with the saved state before getMap is called; the
		// other overrides below forward the rest of the lifecycle.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		initMap();
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// Guard so the listeners and the marker are added only once per activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();

			setupMap();
		}
	}

	private void setupMap() {
		// Registering this as the location source makes the map call activate and deactivate
		// below.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);
		// Zoom is set before the marker is added; later, only addCourierMarker moves the camera,
		// and it keeps this zoom.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		// This activity builds the info window views through getInfoWindow and getInfoContents.
		aMap.setInfoWindowAdapter(this);
		addCourierMarker();
	}

	private void addCourierMarker() {
		markerOptions = new MarkerOptions();
		markerOptions.draggable(false);
		markerOptions.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.location));
		markerOptions.title("快送员姓名");// 显示配送员名字
		markerOptions.snippet("123456");// 显示配送员电话
		marker = aMap.addMarker(markerOptions);
		// The window opens at once, without the user tapping the marker.
		marker.showInfoWindow();

		// Only the latitude is checked. Both strings must then parse as decimals, such as "31.23"
		// and "121.47"; otherwise parseDouble throws and onCreate fails.
		if (!TextUtils.isEmpty(AppState.courierLatitude)) {
			LatLng latlng = new LatLng( Double.parseDouble(AppState.courierLatitude),
					Double.parseDouble(AppState.courierLongitude));
			marker.setPosition(latlng);
			CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(
					new LatLng(Double.parseDouble(AppState.courierLatitude),
							Double.parseDouble(AppState.courierLongitude)));
			aMap.moveCamera(cameraUpdate);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public View getInfoContents(Marker marker) {
		// Each call inflates a fresh view with no parent; the marker argument is not read, so
		// every marker would show the same text.
		View infoContent = getLayoutInflater().inflate(R.layout.info_window,
				null);
		TextView mTextView = (TextView) infoContent
				.findViewById(R.id.info_window_name);
		// String concatenation prints "null" when courierName has not been set.
		mTextView.setText("配送员：" + AppState.courierName);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Builds the same view as getInfoContents.
		View infoContent = getLayoutInflater().inflate(R.layout.info_window,
				null);
		TextView mTextView = (TextView) infoContent
				.findViewById(R.id.info_window_name);
		mTextView.setText("配送员：" + AppState.courierName);
		return infoContent;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The back area closes the screen; it has no other action.
		case R.id.rl_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onMapLoaded() {
		
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		
	}

	@Override
	public void deactivate() {
		
	}

}
