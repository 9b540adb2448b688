package com.velnora.lekuaisong.shop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Drives the app as its host would: runs the main looper while HTTP threads answer. */
public final class Screens {
	private Screens() {
	}

	/** Starts the app as its launcher would. */
	public static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static Fragment current(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** Runs the main looper (real time passing) until the condition holds, at most 15 s. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
		}
	}

	public static void showing(final MainActivity activity, final Class<?> screen) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isInstance(current(activity));
			}
		});
	}
}
