/*
 * Drives the app end to end through MainActivity's screens against the test server from AppTest.
 * It checks what the user sees (screens, toasts, dialogs) and what the server and the default
 * shared preferences end up holding. Background work is awaited through Screens.idleUntil
 * conditions and awaitToast; checks made on the device alone are asserted right after the click.
 * Each test begins with a fresh launch.
 */
package com.velnora.lekuaisong.shop;

import static com.velnora.lekuaisong.shop.Screens.click;
import static com.velnora.lekuaisong.shop.Screens.menu;
import static com.velnora.lekuaisong.shop.Screens.text;
import static com.velnora.lekuaisong.shop.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.velnora.lekuaisong.shop.fragment.AboutFragment;
import com.velnora.lekuaisong.shop.fragment.ChangepasswordFragment;
import com.velnora.lekuaisong.shop.fragment.CourseFragment;
import com.velnora.lekuaisong.shop.fragment.FindpasswordFragment;
import com.velnora.lekuaisong.shop.fragment.HomeFragment;
import com.velnora.lekuaisong.shop.fragment.InvitationFragment;
import com.velnora.lekuaisong.shop.fragment.LoginFragment;
import com.velnora.lekuaisong.shop.fragment.ProtocolFragment;
import com.velnora.lekuaisong.shop.fragment.RegisterFragment;
import com.velnora.lekuaisong.shop.fragment.SettingFragment;
import com.velnora.lekuaisong.shop.fragment.SuggestFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The account and settings jobs (start, login, register, find password, settings, feedback,
 * tutorial), driven from MainActivity as a user would.
 */
public class AccountJobsTest extends AppTest {
	/**
	 * The phone number each test registers with; after registration it is also the username.
	 */
	static final String PHONE = "13812345678";

	@Test
	public void startUpdatesThenLogsInAutomatically() throws Exception {
		// With this version reply, the start-up check offers an update before reaching the login
		// screen.
		server.setVersion("1.0", "1.1", "新功能", null);
		MainActivity activity = Screens.launch();
		AlertDialog dialog = awaitDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The update is refused after its download, so the app carries on to the login screen
		// instead of installing it.
		awaitToast("下载更新文件失败，无法更新");
		Screens.showing(activity, LoginFragment.class);
		// the whole file came, and the refused file was deleted, not installed
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(server.file("/update/lekuaisong-shop.apk").length, progress.getProgress());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(),
				"com.lekuaisong.shop/update/lekuaisong-shop.apk").exists());
		// The app copies the bundled area database into its files folder in the background. The
		// test goes on only once the copy is as long as the asset.
		final File db = new File(activity.getFilesDir(), "province_city_zone.db");
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return db.length() == new File("src/main/assets/province_city_zone.db").length();
			}
		});

		register(activity, PHONE, "secret1");
		logIn(activity, PHONE, "secret1");
		// No update on the next start. Clearing AppState.username shows that the relaunch takes
		// the account from the saved login, not from memory.
		server.setVersion("1.0", "1.0", "", null);
		AppState.username = null;
		Screens.showing(Screens.launch(), HomeFragment.class);
		assertEquals(PHONE, AppState.username);
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		MainActivity activity = startAtLogin();
		register(activity, PHONE, "secret1");
		type(activity, R.id.login_username, "");
		click(activity, R.id.login_btn);
		// Checked without the server: the toast is already there right after the click, so there
		// is no wait.
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.login_username, PHONE);
		type(activity, R.id.login_password, "");
		click(activity, R.id.login_btn);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.login_password, "wrong");
		click(activity, R.id.login_btn);
		// The server refuses the password, and nothing is saved until a login succeeds.
		awaitToast("用户名或密码错误");
		assertFalse(prefs().contains("username") || prefs().contains("password"));
		logIn(activity, PHONE, "secret1");
		assertEquals(PHONE, prefs().getString("username", ""));
		assertEquals("secret1", prefs().getString("password", ""));
	}

	@Test
	public void registerWithCodeCountdownAndProtocol() throws Exception {
		MainActivity activity = startAtLogin();
		click(activity, R.id.login_register);
		Screens.showing(activity, RegisterFragment.class);
		click(activity, R.id.register_protocol);
		Screens.showing(activity, ProtocolFragment.class);
		assertEquals("file:///android_asset/protocol.html",
				shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
		click(activity, R.id.rl_back);
		Screens.showing(activity, RegisterFragment.class);

		type(activity, R.id.register_phone, PHONE);
		click(activity, R.id.register_sendcode);
		final Button send = (Button) activity.findViewById(R.id.register_sendcode);
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !send.isEnabled();
			}
		});
		assertTrue(send.getText().toString().endsWith("秒后重新获取"));
		// Runs the main looper sixty seconds ahead, so the countdown finishes and the button can
		// be used again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取", send.getText().toString());
		assertTrue(send.isEnabled());

		type(activity, R.id.register_code, server.smsCode(PHONE));
		type(activity, R.id.register_password, "secret1");
		type(activity, R.id.register_password2, "secret1");
		// Ticks the agreement box before submitting.
		click(activity, R.id.register_checkbox);
		click(activity, R.id.register_submit);
		awaitToast("注册成功");
		Screens.showing(activity, LoginFragment.class);
		assertEquals("secret1", server.account(PHONE).get("password"));
	}

	@Test
	public void findPasswordThenLogInWithTheNewOne() throws Exception {
		MainActivity activity = startAtLogin();
		register(activity, PHONE, "secret1");
		click(activity, R.id.login_forgetpassword);
		Screens.showing(activity, FindpasswordFragment.class);
		type(activity, R.id.findpassword_phone, PHONE);
		click(activity, R.id.findpassword_sendcode);
		awaitCode(PHONE);
		type(activity, R.id.findpassword_code, server.smsCode(PHONE));
		type(activity, R.id.findpassword_password, "newpass2");
		type(activity, R.id.findpassword_password2, "newpass2");
		click(activity, R.id.find_submit);
		awaitToast("找回密码成功，请使用新密码登录");
		Screens.showing(activity, LoginFragment.class);
		// On success the new password is already saved locally, before any new login.
		assertEquals("newpass2", prefs().getString("password", ""));
		logIn(activity, PHONE, "newpass2");
		assertEquals("newpass2", server.account(PHONE).get("password"));
	}

	@Test
	public void settingsPushSwitchKeptAcrossStartsAndAbout() throws Exception {
		MainActivity activity = loggedIn();
		menu(activity, R.id.action_settings);
		Screens.showing(activity, SettingFragment.class);
		click(activity, R.id.setting_push_switch);
		assertEquals(R.drawable.off, switchImage(activity));
		assertFalse(AppState.soundEnabled);

		// Sets the flag against the saved value, so the rerun of the application's onCreate must
		// reload it from preferences; the switch still shows off afterwards.
		AppState.soundEnabled = true;
		((LekuaisongApplication) RuntimeEnvironment.getApplication()).onCreate();
		MainActivity restarted = Screens.launch();
		Screens.showing(restarted, HomeFragment.class);
		menu(restarted, R.id.action_settings);
		Screens.showing(restarted, SettingFragment.class);
		assertEquals(R.drawable.off, switchImage(restarted));
		click(restarted, R.id.setting_push_switch);
		assertTrue(AppState.soundEnabled);
		// The switch is persisted under the isShowPush preference.
		assertTrue(prefs().getBoolean("isShowPush", false));

		click(restarted, R.id.setting_about);
		Screens.showing(restarted, AboutFragment.class);
		assertEquals("示例配送商家 1.0", text(restarted, R.id.about_version));
		click(restarted, R.id.about_kefu);
		Intent call = shadowOf(restarted).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The service button places the call at once with ACTION_CALL instead of opening the
		// dialer.
		assertEquals("tel:00000000000", call.getDataString());
		click(restarted, R.id.about_protocol);
		Screens.showing(restarted, ProtocolFragment.class);
	}

	@Test
	public void settingsUpdateCheckPasswordInvitationAndLogout() throws Exception {
		MainActivity activity = loggedIn();
		menu(activity, R.id.action_settings);
		Screens.showing(activity, SettingFragment.class);
		// With the server's default version reply no update is offered; after the next reply the
		// same button opens the update dialog.
		click(activity, R.id.setting_update);
		awaitToast("当前已经是最新版本");
		server.setVersion("1.0", "1.1", "新功能", null);
		click(activity, R.id.setting_update);
		AlertDialog dialog = awaitDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitToast("下载更新文件失败，无法更新");

		click(activity, R.id.setting_changepassword);
		Screens.showing(activity, ChangepasswordFragment.class);
		type(activity, R.id.changepassword_nowpassword, "secret1");
		type(activity, R.id.changepassword_password1, "changed3");
		type(activity, R.id.changepassword_password2, "changed3");
		click(activity, R.id.changepassword_submit);
		awaitToast("修改密码成功");
		Screens.showing(activity, SettingFragment.class);
		assertEquals("changed3", server.account(PHONE).get("password"));
		// The change is stored both on the server and in the saved login, so the next start logs
		// in with the new password.
		assertEquals("changed3", prefs().getString("password", ""));

		click(activity, R.id.setting_invitation);
		Screens.showing(activity, InvitationFragment.class);
		click(activity, R.id.invitation_submit);
		// An empty code is rejected locally. "NOPE" is refused by the server, and the accepted
		// code is stored on the account.
		assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.invitation_code, "NOPE");
		click(activity, R.id.invitation_submit);
		awaitToast("邀请码无效");
		type(activity, R.id.invitation_code, "LKS888");
		click(activity, R.id.invitation_submit);
		awaitToast("邀请码输入成功");
		Screens.showing(activity, SettingFragment.class);
		assertEquals("LKS888", server.account(PHONE).get("invitation_code"));

		// Logout returns to the login screen and drops the saved password; the changed password
		// still logs in.
		click(activity, R.id.setting_logout);
		Screens.showing(activity, LoginFragment.class);
		assertEquals("", prefs().getString("password", "x"));
		logIn(activity, PHONE, "changed3");
	}

	@Test
	public void feedbackIsSentAndGoesBack() throws Exception {
		MainActivity activity = loggedIn();
		menu(activity, R.id.action_suggest);
		Screens.showing(activity, SuggestFragment.class);
		type(activity, R.id.suggest_content, "希望能增加夜间配送服务");
		type(activity, R.id.suggest_name, "王老板");
		click(activity, R.id.suggest_submit);
		awaitToast("您的意见提交成功，非常感谢！");
		// Submitting pops back to the screen the feedback form was opened from, here home.
		Screens.showing(activity, HomeFragment.class);
		Map<String, String> sent = server.feedback().get(0);
		assertEquals(PHONE, sent.get("username"));
		assertEquals("王老板", sent.get("name"));
		assertEquals("希望能增加夜间配送服务", sent.get("content"));
	}

	@Test
	public void tutorialLoadsTheBundledPage() throws Exception {
		MainActivity activity = loggedIn();
		menu(activity, R.id.action_course);
		Screens.showing(activity, CourseFragment.class);
		assertEquals("file:///android_asset/course.html",
				shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
		// The page handed to the WebView must also exist among the assets.
		assertNotNull(activity.getAssets().open("course.html"));
		click(activity, R.id.rl_back);
		Screens.showing(activity, HomeFragment.class);
	}

	// ---- helpers ----

	private MainActivity startAtLogin() throws Exception {
		MainActivity activity = Screens.launch();
		Screens.showing(activity, LoginFragment.class);
		return activity;
	}

	/** A new account PHONE / "secret1", logged in and at home. */
	private MainActivity loggedIn() throws Exception {
		MainActivity activity = startAtLogin();
		register(activity, PHONE, "secret1");
		logIn(activity, PHONE, "secret1");
		return activity;
	}

	/** From the login screen: registers phone with password over the register screen, back at login. */
	private void register(MainActivity activity, String phone, String password) throws Exception {
		click(activity, R.id.login_register);
		Screens.showing(activity, RegisterFragment.class);
		type(activity, R.id.register_phone, phone);
		click(activity, R.id.register_sendcode);
		awaitCode(phone);
		type(activity, R.id.register_code, server.smsCode(phone));
		type(activity, R.id.register_password, password);
		type(activity, R.id.register_password2, password);
		((CheckBox) activity.findViewById(R.id.register_checkbox)).setChecked(true);
		// Submits with the agreement box set directly, not clicked, so it is checked whatever its
		// earlier state.
		click(activity, R.id.register_submit);
		Screens.showing(activity, LoginFragment.class);
	}

	private void logIn(MainActivity activity, String username, String password) throws Exception {
		type(activity, R.id.login_username, username);
		type(activity, R.id.login_password, password);
		click(activity, R.id.login_btn);
		// Home showing is the sign that the server accepted the login.
		Screens.showing(activity, HomeFragment.class);
	}


	private void awaitCode(final String phone) throws Exception {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Sending the code is asynchronous; the server only holds a code for the phone
				// once the request has arrived.
				return server.smsCode(phone) != null;
			}
		});
	}




	/**
	 * The same default preferences the app saves its login and push switch into, which the
	 * assertions above read.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static void awaitToast(final String text) throws Exception {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Cleared after a match, so a later wait for the same text cannot be satisfied by this
		// toast.
		ShadowToast.reset();
	}

	static AlertDialog awaitDialog() throws Exception {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog is itself an AlertDialog, so the download progress would
				// otherwise count; only a showing, plain dialog such as the update offer ends the
				// wait.
				return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static int switchImage(MainActivity activity) {
		ImageView view = (ImageView) activity.findViewById(R.id.setting_push_switch);
		// Robolectric records the resource a drawable was created from, which tells the on and off
		// pictures apart.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}
