/*
 * Settings screen: it turns the sound switch on and off, checks for app updates, logs out, and
 * sends the about, change-password, invitation and back actions to MainActivity. The update check
 * runs as a chain. requestVersion posts to GETVERSION with VersionCheckCallBack. checkVersion then
 * compares the installed versionName with minVersion and latestVersion and shows either an update
 * dialog or a toast. The dialog's buttons call back into this fragment through
 * ConfirmClickListener and CancelClickListener. downloadUpdate saves the file under the update
 * path, with progress handled by DownloadApkCallBack.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velnora.lekuaisong.shop.AppState;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.R;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;
import com.velnora.lekuaisong.shop.util.FilePaths;
import com.velnora.lekuaisong.shop.util.StringUtils;

public class SettingFragment extends Fragment implements OnClickListener {
	public final static String TAG = SettingFragment.class.getSimpleName();
	private boolean hasUpdate;
	private boolean forceUpdate;
	/**
	 * This class never assigns minVersion, latestVersion, updateLog or downloadUrl, but
	 * checkVersion, showUpdateDialog and downloadUpdate read them, so they must be set before
	 * those calls.
	 */
	String minVersion;
	String latestVersion;
	String updateLog;
	String downloadUrl;
	ProgressDialog progressDialog;
	
	
	private TextView titleView;
	private View backView;
	
	private ImageView pushSwitchView;
	private View aboutView;
	private View updateView;
	private View invitationView;
	private View changePasswordView;
	private Button logoutButton;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_setting, container,
				false);

		pushSwitchView = (ImageView) layout
				.findViewById(R.id.setting_push_switch);
		aboutView = layout.findViewById(R.id.setting_about);
		updateView = layout.findViewById(R.id.setting_update);
		changePasswordView = layout
				.findViewById(R.id.setting_changepassword);
		invitationView = layout.findViewById(R.id.setting_invitation);
		logoutButton = (Button) layout.findViewById(R.id.setting_logout);
		// The switch icon shows AppState.soundEnabled as it is when the view is created;
		// togglePush keeps the icon and the flag in step after that.
		if (AppState.soundEnabled) {
			pushSwitchView.setImageDrawable(getResources().getDrawable(
					R.drawable.on));
		} else {
			pushSwitchView.setImageDrawable(getResources().getDrawable(
					R.drawable.off));
		}
		titleView = (TextView) layout.findViewById(R.id.tv_title);
		titleView.setText("设置");
		backView = layout.findViewById(R.id.rl_back);

		pushSwitchView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		updateView.setOnClickListener(this);
		changePasswordView.setOnClickListener(this);
		invitationView.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		return layout;
	}

	private void togglePush() {
		SharedPreferences sp;
		// Flips the in-memory flag and the icon together, then saves the new value under
		// "isShowPush"; commit writes it synchronously before the method returns.
		if (AppState.soundEnabled) {
			AppState.soundEnabled = false;
			pushSwitchView.setImageDrawable(getResources().getDrawable(
					R.drawable.off));
		} else {
			AppState.soundEnabled = true;
			pushSwitchView.setImageDrawable(getResources().getDrawable(
					R.drawable.on));
		}
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity()
				.getApplicationContext());
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isShowPush", AppState.soundEnabled);
		editor.commit();
	}

	private void requestVersion() {
		RequestParams params = new RequestParams();
		// Sends an empty POST; the reply arrives later in VersionCheckCallBack, not in this
		// method.
		new HttpUtils().send(HttpMethod.POST, LekuaisongApi.GETVERSION,
				params, new VersionCheckCallBack(this));
	}

	final void checkVersion() {
		// below the minimum version the update is mandatory
		try {
			String versionName = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName;
			// There are three bands. If the installed version compares below minVersion, the
			// update is forced. If it is at or above minVersion but below latestVersion, the
			// update is optional. Otherwise there is no update. Example: installed 1.4, min 1.3,
			// latest 1.5 gives an optional update.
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
			// This call sits inside the try, so any exception thrown earlier (for example
			// NameNotFoundException from getPackageInfo) means neither the dialog nor the toast
			// appears.
			showUpdateDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showUpdateDialog() {
		if (hasUpdate) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			// setCancelable(false) means only the two buttons can close the dialog.
			builder.setTitle("发现新版本")
					.setMessage("最新版本：" + latestVersion + "\n\n" + updateLog)
					.setCancelable(false)
					.setPositiveButton("立即更新", new ConfirmClickListener(this))
					.setNegativeButton("以后再说",
							new CancelClickListener(this));
			builder.create().show();
		} else {
			AppState.toast("当前已经是最新版本");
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
		// callback that tracks progress.
		new HttpUtils().download(downloadUrl, dest, false, true,
				new DownloadApkCallBack(this));
	}

	private void logout() {
		// Clears the in-memory credentials and the stored password but keeps the stored username.
		AppState.username = "";
		AppState.password = "";
		AppState.loggedIn = false;
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity()
						.getApplicationContext());
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("password", "");
		editor.commit();
		((MainActivity) getActivity()).showLogin();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_push_switch:
			togglePush();
			break;
		case R.id.setting_about:
			((MainActivity) getActivity()).showAbout();
			break;
		case R.id.setting_update:
			requestVersion();
			break;
		case R.id.setting_changepassword:
			((MainActivity) getActivity()).showChangePassword();
			break;
		case R.id.setting_invitation:
			((MainActivity) getActivity()).showInvitation();
			break;
		case R.id.setting_logout:
			logout();
			break;
		case R.id.rl_back:
			((MainActivity) getActivity()).goBack();
		default:
			break;
		}
	}

}
