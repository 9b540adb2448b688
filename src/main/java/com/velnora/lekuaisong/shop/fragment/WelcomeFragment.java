/*
 * Startup screen. On every onStart it schedules WelcomeRunnable after 1000 ms, asks the server for
 * version info, and starts copying the area database when the file is missing from the app's files
 * directory. The version reply reaches checkVersion through WelcomeVersionCallBack. With no update
 * it calls autoLogin; otherwise the dialog hands control to WelcomeRetryClickListener or
 * WelcomeExitClickListener. autoLogin posts the stored credentials, or, when they are missing,
 * opens login now or sets loginNeeded, depending on splashShown.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.R;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;
import com.velnora.lekuaisong.shop.http.LoginRequest;
import com.velnora.lekuaisong.shop.util.FilePaths;
import com.velnora.lekuaisong.shop.util.StringUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WelcomeFragment extends Fragment {
	public final static String TAG = WelcomeFragment.class.getSimpleName();
	/**
	 * One static Handler shared by all instances; the no-argument constructor binds it to the
	 * Looper of the thread that first loads this class.
	 */
	private static Handler handler = new Handler();
	private boolean hasUpdate;
	boolean forceUpdate;
	String minVersion;
	String latestVersion;
	String updateLog;
	String downloadUrl;
	ProgressDialog progressDialog;
	String username;
	String password;
	/**
	 * loginNeeded, loginSucceeded and splashShown are package-visible flags; autoLogin reads
	 * splashShown and sets loginNeeded.
	 */
	boolean loginNeeded = false;
	boolean loginSucceeded = false;
	boolean splashShown = false;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_welcome, container, false);
		return rootView;
	}

	@Override
	public void onStart() {
		// Posted again each time onStart runs, and earlier posts are not removed here.
		handler.postDelayed(new WelcomeRunnable(this), 1000);
		requestVersion();
		copyAreaDb("province_city_zone.db");
		super.onStart();
	}

	private void requestVersion() {
		RequestParams params = new RequestParams();
		new HttpUtils().send(HttpMethod.POST, LekuaisongApi.GETVERSION,
				params, new WelcomeVersionCallBack(this));
	}

	private void copyAreaDb(String assetName) {
		File dbFile = new File(getActivity().getFilesDir(),
				"province_city_zone.db");
		if (dbFile == null || !dbFile.exists()) {
			// A one-thread executor runs the copy off the calling thread; shutdown lets the queued
			// task finish and then lets the thread end.
			ExecutorService exec = Executors.newFixedThreadPool(1);
			exec.execute(new AssetCopyTask(this, assetName));
			exec.shutdown();
		}
	}

	final void checkVersion() {
		// below the minimum version the update is mandatory
		try {
			String versionName = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName;
			// The same three bands as the settings screen. Example: installed 1.2 with min 1.3
			// forces the update; installed 1.5 with latest 1.5 gives no update.
			if (StringUtils.compareVersion(versionName, minVersion) < 0) {
				hasUpdate = true;
				forceUpdate = true;
			} else if ((StringUtils.compareVersion(versionName, minVersion) >= 0)
					&& (StringUtils.compareVersion(versionName, latestVersion) < 0)) {
				hasUpdate = true;
				forceUpdate = false;
			} else {
				hasUpdate = false;
				forceUpdate = false;
			}
			// An exception before this line skips both the dialog and autoLogin.
			showUpdateDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showUpdateDialog() {
		if (hasUpdate) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setTitle("发现新版本")
					.setMessage("最新版本：" + latestVersion + "\n\n" + updateLog)
					.setCancelable(false)
					.setPositiveButton("立即更新", new WelcomeRetryClickListener(this))
					.setNegativeButton("以后再说",
							new WelcomeExitClickListener(this));
			builder.create().show();
		} else {
			autoLogin();
		}
	}

	final void downloadUpdate() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle("下载中");
		progressDialog.setMessage("正在下载更新文件...");
		String fileName = FilePaths.getFileName(downloadUrl);
		String dest = FilePaths.getUpdatePath(fileName);
		// xUtils download arguments: target path, autoResume false, autoRename true, then the
		// progress callback.
		new HttpUtils().download(downloadUrl, dest, false, true,
				new WelcomeDownloadCallBack(this));
	}

	final void autoLogin() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity()
						.getApplicationContext());
		// Defaults of "" make missing keys count as empty credentials.
		username = sp.getString("username", "");
		password = sp.getString("password", "");
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			// If the splash delay has already passed, login opens now. Either way loginNeeded
			// records that login is still needed. The try covers getActivity returning null or an
			// activity that is not a MainActivity.
			if (splashShown) {
				try {
					((MainActivity) getActivity()).showLogin();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loginNeeded = true;
		} else {
			// login request to server
			String param = LoginRequest.getParam(username, password);
			RequestParams params = new RequestParams();
			params.addBodyParameter("param", param);
			// The reply, success or failure, is handled in WelcomeLoginCallback.
			new HttpUtils().send(HttpMethod.POST, LekuaisongApi.LOGIN,
					params, new WelcomeLoginCallback(this));
		}
	}

}
