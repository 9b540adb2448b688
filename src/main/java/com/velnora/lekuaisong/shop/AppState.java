/*
 * Holds process-wide static state shared by the screens, the push receiver and the login
 * callbacks: credentials, the push client ID and its flags, the shop record, the courier's
 * position and the sound setting. The application sets context at start, and toast needs it. save
 * marks the push binding as due. login then either posts the binding request or schedules itself
 * again 10 seconds later. The receiver and the retry tasks call login again.
 */
package com.velnora.lekuaisong.shop;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;
import com.velnora.lekuaisong.shop.http.UpdatePushRequest;
import com.velnora.lekuaisong.shop.javabean.ShopInfo;

public class AppState {

	/**
	 * Set in LekuaisongApplication.onCreate; toast must not run before that.
	 */
	public static Context context;
	public static String username;
	public static String password;
	public static String token;
	/**
	 * Set by save; while it is true and no client ID has come, login keeps rescheduling itself.
	 */
	public static boolean retryPending = false;
	public static String appVersion;

	/** 配送员当前位置纬度 */
	public static String courierLatitude;
	/** 配送员当前位置经度 */
	public static String courierLongitude;
	/** 配送员的姓名 */
	public static String courierName;
	public static int pendingCount;
	public static ShopInfo shopInfo;
	/** 推送设备id */
	public static String clientId;
	/**
	 * Set by GetuiPushReceiver on the client ID broadcast, just before it calls login.
	 */
	public static boolean clientIdReceived = false;

	public static boolean soundEnabled = true;
	public static boolean loggedIn = false;
	/** 选中的地区，省_市_区 */
	public static String selectedArea;
	/** 刚录好的语音文件名和秒数 */
	public static String voiceFileName;
	public static int voiceSeconds;

	public static void toast(String str) {
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Called when a login has finished: the push binding becomes due, and is sent now if the
	 * client ID is already here, else when it arrives or on the next retry.
	 */
	public static void save() {
		retryPending = true;
		login();
	}

	public static void login() {
		// Traced cases: no client ID yet with a binding due waits 10 s and tries again; ID
		// received with a binding due posts the request; ID received with none due does nothing.
		if (!clientIdReceived || retryPending == true) {
			if (!clientIdReceived && retryPending == true) {
				// new Handler() binds to the looper of the calling thread, so the retry runs
				// there.
				Handler handler = new Handler();
				handler.postDelayed(new LoginRetryTask(), 10000);
			} else {
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("param", UpdatePushRequest.getParam(
						AppState.username, AppState.password, AppState.clientId));
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpMethod.POST, LekuaisongApi.LOGIN, requestParams,
						new LoginCallback());
			}
		}
	}

}
