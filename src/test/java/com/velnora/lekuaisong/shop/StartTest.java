package com.velnora.lekuaisong.shop;

import com.velnora.lekuaisong.shop.fragment.LoginFragment;
import com.velnora.lekuaisong.shop.fragment.WelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** No backend answers: the failed version check leads a fresh install to the login screen. */
	@Test
	public void freshInstallGoesFromWelcomeToLogin() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();
		Screens.showing(activity, WelcomeFragment.class);
		controller.start().resume().visible();
		Screens.showing(activity, LoginFragment.class);
	}
}
