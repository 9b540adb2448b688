package com.velnora.lekuaisong.shop;

import android.app.Application;

/**
 * Runs once per process, before any activity or receiver is created.
 */
public class LekuaisongApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

	}

}
