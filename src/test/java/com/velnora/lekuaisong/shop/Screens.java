/*
 * Helpers that drive MainActivity through Robolectric as a user and the system would. launch
 * builds the activity through its whole start-up and keeps its controller in launched, so tests
 * can pause and resume it later. idleUntil runs the main looper until a condition holds. It also
 * lets real time pass, so HTTP replies from other threads can arrive. click, menu and showing
 * build on these helpers. type only sets text and runs no looper work.
 */
package com.velnora.lekuaisong.shop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.Callable;

/** Drives the app as its host would: runs the main looper while HTTP threads answer. */
public final class Screens {
	private Screens() {
	}

	/** The last launch's lifecycle, to send the app away and bring it back. */
	public static ActivityController<MainActivity> launched;

	/** Starts the app as its launcher would. */
	public static MainActivity launch() {
		// setup() runs create, start, postCreate, resume and visible, so the first screen's work
		// has been posted by the time this returns.
		launched = Robolectric.buildActivity(MainActivity.class).setup();
		return launched.get();
	}

	public static Fragment current(MainActivity activity) {
		// The screen shown is the fragment placed in R.id.container.
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** Runs the main looper (real time passing) until the condition holds, at most 15 s. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs everything due at once first, so a condition already met costs no waiting.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// The deadline is wall-clock time, counted from the start of the call.
				fail("timed out waiting");
			}
			// The real 10 ms sleep lets HTTP threads run. The 10 ms idleFor then moves the looper
			// clock on, so delayed tasks come due.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
		}
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs the work the click posted, such as toasts, before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the home screen's menu and picks the item. */
	public static void menu(MainActivity activity, int item) {
		click(activity, R.id.home_me_btn);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the popup's listener directly with the chosen item, just as if the user had tapped
		// it.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	public static void showing(final MainActivity activity, final Class<?> screen) throws Exception {
		// The wait ends as soon as the container holds an instance of the class, so a subclass
		// also counts.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isInstance(current(activity));
			}
		});
	}
}
