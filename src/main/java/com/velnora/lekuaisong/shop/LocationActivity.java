/*
 * Lets the shop owner set the shop position by panning a map under a marker pinned to the view
 * centre. The map opens on the stored shop coordinates, or else on the first location fix. Each
 * finished camera move reads the marker's position into latitude and longitude and counts the
 * move. Confirm posts those coordinates with the stored credentials to the server, and
 * LocationUploadCallback saves them into the shop record and closes the screen when the server
 * reports success. MapPreDrawListener measures the view centre before draws and LocationHandler
 * moves the marker there, so the marker stays in the middle while the map moves beneath it.
 */
package com.velnora.lekuaisong.shop;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMyLocationChangeListener;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velnora.lekuaisong.shop.http.CoordRequest;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;

public class LocationActivity extends BaseActivity implements OnClickListener,
		AMapLocationListener, OnCameraChangeListener, OnMapLoadedListener,
		OnMyLocationChangeListener, LocationSource {

	public static final String TAG = LocationActivity.class.getSimpleName();

	MapView mapView;
	private AMap aMap;
	/**
	 * Package-visible because LocationHandler repositions it.
	 */
	Marker marker;

	/**
	 * Shown and cancelled by LocationUploadCallback; other classes in the package reach it
	 * directly.
	 */
	ProgressDialog progressDialog;

	private TextView titleView;
	private View backView;

	private LocationManagerProxy locationManager;
	private OnLocationChangedListener locationListener;
	private MarkerOptions markerOptions;
	private LatLng position;

	/**
	 * Becomes true on the first fix, after which fixes no longer move the camera.
	 */
	private boolean locationReady = false;
	/**
	 * Counts every finished camera move; confirm needs at least 3 before it uploads.
	 */
	private int moveCount = 0;
	/**
	 * Last marker coordinates, read again by LocationUploadCallback when the reply arrives; 0.0
	 * until a camera move finishes.
	 */
	double latitude;
	double longitude;

	/**
	 * View centre in pixels, width/2 and height/2, filled by MapPreDrawListener; it stays {0, 0}
	 * until the first pre-draw.
	 */
	int[] mapCenter = new int[2];
	/**
	 * Built with the activity, so it is bound to the main thread's looper.
	 */
	Handler handler = new LocationHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basicmap_activity);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("地图标记");
		backView = findViewById(R.id.rl_back);
		backView.setOnClickListener(this);


		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Neither back nor an outside touch closes the dialog; only the upload callback cancels
		// it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle("请稍后");
		progressDialog.setMessage("正在保存位置信息...");

		Button confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		initMap();
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();

			setupMap();
		}
		// Outside the guard, so it runs on every call. shopInfo must be non-null; when shop_lat is
		// set, shop_lng must parse too.
		if (!TextUtils.isEmpty(AppState.shopInfo.shop_lat)) {
			CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(AppState.shopInfo.shop_lat), Double.parseDouble(AppState.shopInfo.shop_lng)));
			aMap.moveCamera(cameraUpdate);
		}
	}

	private void setupMap() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		// With my-location on, the map calls activate with its listener, which starts the updates.
		aMap.setMyLocationEnabled(true);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		aMap.setOnMyLocationChangeListener(this);
		aMap.setOnCameraChangeListener(this);
		addMarker();
	}

	private void addMarker() {
		markerOptions = new MarkerOptions();
		markerOptions.draggable(false);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location));
		marker = aMap.addMarker(markerOptions);
		// mapCenter is still {0, 0} here; the pre-draw listener moves the marker to the real
		// centre.
		marker.setPositionByPixels(mapCenter[0],mapCenter[1]);

		registerPreDrawListener();
	}

	private void registerPreDrawListener() {
		mapView.getViewTreeObserver().addOnPreDrawListener(new MapPreDrawListener(this));
	}

	private void uploadLocation() {
		String latitude = String.valueOf(this.latitude);
		String longitude = String.valueOf(this.longitude);

		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {

			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// Credentials come from the default shared preferences rather than AppState; either is
			// null when the key is absent.
			String username = sharedPreferences.getString("username", null);
			String password = sharedPreferences.getString("password", null);

			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("param", CoordRequest.getParam(username, password, latitude, longitude));
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpMethod.POST, LekuaisongApi.LOCATION, requestParams,
					new LocationUploadCallback(this));
		} else {
			AppState.toast("获取经纬度失败！");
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
		// Stops updates and clears the proxy, so a later activate creates a new one.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (!locationReady) {
			// The camera follows the first fix only when the shop has no stored latitude;
			// otherwise initMap has already centred on the shop.
			if (TextUtils.isEmpty(AppState.shopInfo.shop_lat)) {
				//移动到当前位置
				CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
				aMap.moveCamera(cameraUpdate);
			}

			locationReady = true;
		}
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.confirm:
			// For example, after two finished moves, confirm skips the upload, says the position
			// is unchanged and closes.
			if (moveCount >= 3) {
				uploadLocation();
			} else {
				AppState.toast("店铺位置无变动");
				finish();
			}
			break;
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Because the marker is pinned to the view centre, its position is the map coordinate
		// under that centre after the move.
		position = marker.getPosition();
		latitude = position.latitude;
		longitude = position.longitude;
		moveCount++;
	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void onMyLocationChange(Location location) {

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		locationListener = listener;
		// A proxy is made once; while active, a new activate only swaps the listener.
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			// Asks for "lbs" fixes at most every 2000 ms and at least 10 m apart, delivered to
			// onLocationChanged(AMapLocation).
			locationManager.requestLocationUpdates("lbs", 2000, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		locationListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			// Releases the proxy after this listener is removed.
			locationManager.destory();
		}
		locationManager = null;
	}
}
