/*
 * Runs at process start: stores the application context for AppState.toast, loads the isShowPush
 * preference (default true) into soundEnabled, then starts the push SDK.
 */
package com.velnora.lekuaisong.shop;

import android.app.Application;
import android.preference.PreferenceManager;

import com.igexin.sdk.PushManager;

public class LekuaisongApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppState.context = getApplicationContext();
		AppState.soundEnabled = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("isShowPush", true);
		PushManager.getInstance().initialize(this);
	}

}
