package com.velnora.lekuaisong.shop;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.velnora.lekuaisong.shop.fragment.LoginFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The start job against the backend stand-in, started in-process. */
public class BackendStartTest extends AppTest {

	@Test
	public void upToDateVersionGoesOnToLogin() throws Exception {
		MainActivity activity = Screens.launch();
		Screens.showing(activity, LoginFragment.class);
		assertTrue(ShadowDialog.getLatestDialog() == null);
	}

	@Test
	public void newerVersionAsksAndDecliningGoesOnToLogin() throws Exception {
		server.setVersion("1.0", "1.1", "修复了问题", null);
		MainActivity activity = Screens.launch();
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowMessage(dialog).contains("1.1"));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.showing(activity, LoginFragment.class);
	}

	private static String shadowMessage(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
	}
}
