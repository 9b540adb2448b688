/*
 * Builds MainActivity in Robolectric and prints each new current fragment's simple name until
 * LoginFragment or HomeFragment shows. The print callable is called once right after create, then
 * given to Screens.idleUntil as its stop condition while start and resume run.
 */
package com.velnora.lekuaisong.shop;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The app's start in its host: builds MainActivity and prints each screen it shows until it
 * reaches login or home. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		final MainActivity activity = controller.get();
		// A one-element array lets the anonymous Callable keep the last printed name, so a screen
		// is printed only when it changes.
		final String[] shown = { null };
		Callable<Boolean> print = new Callable<Boolean>() {
			public Boolean call() {
				Fragment screen = Screens.current(activity);
				String name = screen == null ? "none" : screen.getClass().getSimpleName();
				if (!name.equals(shown[0])) {
					System.out.println("screen: " + name);
					shown[0] = name;
				}
				return name.equals("LoginFragment") || name.equals("HomeFragment");
			}
		};
		Screens.showing(activity, Fragment.class);
		print.call();
		controller.start().resume().visible();
		Screens.idleUntil(print);
	}
}
