/*
 * Checks the rules behind the account screens without completing any account job: the phone-number
 * test in StringUtils, how the launch-time version check chooses between no dialog, an offered
 * update and a forced one, the order in which the register, find-password, change-password and
 * suggestion forms refuse input, and what refused logins leave in the saved preferences. Each test
 * launches MainActivity through Screens against the server AppTest starts, and uses the dialog,
 * toast and prefs helpers of AccountJobsTest. Form checks go through check, which clears recorded
 * toasts before each tap, and several tests then assert the server received nothing.
 */
package com.velnora.lekuaisong.shop;

import static com.velnora.lekuaisong.shop.AccountJobsTest.awaitDialog;
import static com.velnora.lekuaisong.shop.AccountJobsTest.awaitToast;
import static com.velnora.lekuaisong.shop.AccountJobsTest.prefs;
import static com.velnora.lekuaisong.shop.Screens.click;
import static com.velnora.lekuaisong.shop.Screens.text;
import static com.velnora.lekuaisong.shop.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.velnora.lekuaisong.shop.fragment.ChangepasswordFragment;
import com.velnora.lekuaisong.shop.fragment.FindpasswordFragment;
import com.velnora.lekuaisong.shop.fragment.LoginFragment;
import com.velnora.lekuaisong.shop.fragment.RegisterFragment;
import com.velnora.lekuaisong.shop.fragment.SuggestFragment;
import com.velnora.lekuaisong.shop.util.StringUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The rules the account jobs rest on: phone numbers, versions, the forms' checks, saved credentials. */
public class AccountRulesTest extends AppTest {

	@Test
	public void phoneNumberRule() {
		// Each accepted sample is 11 digits starting with 1, with 3, 4, 5, 7 or 8 second; the
		// number doubles as the assertion message so a failure names it.
		for (String ok : new String[] { "13012345678", "14712345678", "15912345678", "17612345678", "18800001111" }) {
			assertTrue(ok, StringUtils.isPhoneNumber(ok));
		}
		// Refusals cover a second digit of 2, 6 or 9, ten and twelve digits, a first digit other
		// than 1, a letter, a comma and the empty string.
		for (String bad : new String[] { "12012345678", "16012345678", "19012345678", "1381234567",
				"138123456789", "23812345678", "1381234567a", "1,812345678", "" }) {
			assertFalse(bad, StringUtils.isPhoneNumber(bad));
		}
	}

	/** Below the minimum the update is forced, below the newest it is offered, else there is none. */
	@Test
	public void versionComparisonOutcomes() throws Exception {
		// Before any setVersion call the launch reaches login with no alert dialog at all.
		MainActivity none = Screens.launch();
		Screens.showing(none, LoginFragment.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The first argument acts as the minimum and the second as the newest: the test relies on
		// the installed version being at least 1.0 and below 1.1, so the update is only offered
		// and the negative button leaves the user at login.
		server.setVersion("1.0", "1.1", "", null);
		MainActivity offered = Screens.launch();
		awaitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.showing(offered, LoginFragment.class);

		// Raising the minimum to 1.1 forces the update; after the positive button the download
		// fails, its toast shows and the activity finishes instead of reaching login.
		server.setVersion("1.1", "1.1", "", null);
		final MainActivity forced = Screens.launch();
		AlertDialog dialog = awaitDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitToast("下载更新文件失败，无法更新");
		// Finishing happens after the toast on a later message, so the looper is run until
		// isFinishing turns true rather than checked once.
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return forced.isFinishing();
			}
		});
		assertFalse(Screens.current(forced) instanceof LoginFragment);

		// parts compare as numbers: 1.10 is newer than 1.9, so there is no update
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.10";
		// With 1.10 installed and 1.9 as both minimum and newest, a text comparison would rank
		// "1.10" below "1.9" and force an update, while number parts give 10 > 9.
		server.setVersion("1.9", "1.9", "", null);
		Screens.showing(Screens.launch(), LoginFragment.class);
	}

	@Test
	public void registrationChecksInOrder() throws Exception {
		MainActivity activity = atLogin();
		click(activity, R.id.login_register);
		Screens.showing(activity, RegisterFragment.class);
		String phone = "13812345678";
		// Sending a code checks only the phone: empty first, then format, which the ten-digit
		// number fails.
		check(activity, R.id.register_sendcode, "手机号码不能为空");
		type(activity, R.id.register_phone, "1381234567");
		check(activity, R.id.register_sendcode, "手机号码格式不正确");
		// Submit runs the phone checks before any other field, so the phone is cleared again to
		// see them from the start.
		type(activity, R.id.register_phone, "");
		check(activity, R.id.register_submit, "手机号码不能为空");
		// Right length but second digit 2, so it fails the format check as in phoneNumberRule.
		type(activity, R.id.register_phone, "12812345678");
		check(activity, R.id.register_submit, "手机号码格式不正确");
		type(activity, R.id.register_phone, phone);
		check(activity, R.id.register_submit, "验证码不能为空");
		type(activity, R.id.register_code, "123456");
		check(activity, R.id.register_submit, "密码不能为空");
		type(activity, R.id.register_password, "secret1");
		check(activity, R.id.register_submit, "确认密码不能为空");
		type(activity, R.id.register_password2, "secret2");
		check(activity, R.id.register_submit, "两次密码输入不一样");
		type(activity, R.id.register_password2, "secret1");
		// With every field filled and the passwords matching, the last refusal is the agreement,
		// so it starts unaccepted.
		check(activity, R.id.register_submit, "您必须阅读并接受《捷运通服务协议》才能注册");
		// No code was sent and no account made: every refusal came before a request.
		assertNull(server.smsCode(phone));
		assertNull(server.account(phone));
	}

	@Test
	public void passwordChecksInOrder() throws Exception {
		MainActivity activity = atLogin();
		click(activity, R.id.login_forgetpassword);
		Screens.showing(activity, FindpasswordFragment.class);
		// Here send-code and submit share the same phone checks, so each phone state is tried on
		// both buttons.
		check(activity, R.id.findpassword_sendcode, "手机号码不能为空");
		check(activity, R.id.find_submit, "手机号码不能为空");
		type(activity, R.id.findpassword_phone, "1381234567");
		check(activity, R.id.findpassword_sendcode, "手机号码格式不正确");
		check(activity, R.id.find_submit, "手机号码格式不正确");
		type(activity, R.id.findpassword_phone, "13812345678");
		check(activity, R.id.find_submit, "验证码不能为空");
		type(activity, R.id.findpassword_code, "123456");
		check(activity, R.id.find_submit, "新密码不能为空");
		type(activity, R.id.findpassword_password, "secret1");
		check(activity, R.id.find_submit, "确认新密码不能为空");
		type(activity, R.id.findpassword_password2, "secret2");
		check(activity, R.id.find_submit, "两次密码输入不一样");

		// The change-password form is opened straight from the activity without a login; its
		// mismatch toast wording differs from the other two forms.
		activity.showChangePassword();
		Screens.showing(activity, ChangepasswordFragment.class);
		check(activity, R.id.changepassword_submit, "当前密码不能为空");
		type(activity, R.id.changepassword_nowpassword, "secret1");
		check(activity, R.id.changepassword_submit, "新密码不能为空");
		type(activity, R.id.changepassword_password1, "secret2");
		check(activity, R.id.changepassword_submit, "确认新密码不能为空");
		type(activity, R.id.changepassword_password2, "secret3");
		check(activity, R.id.changepassword_submit, "两次输入密码不一样");
	}

	@Test
	public void feedbackChecksInOrder() throws Exception {
		MainActivity activity = atLogin();
		activity.showSuggest();
		Screens.showing(activity, SuggestFragment.class);
		check(activity, R.id.suggest_submit, "建议内容不能为空");
		// Nine characters are refused as too short and ten pass, so the minimum is ten characters.
		type(activity, R.id.suggest_content, "太短了太短了太短了");
		check(activity, R.id.suggest_submit, "建议内容不能少于10个字");
		type(activity, R.id.suggest_content, "刚好十个字刚好十个字");
		check(activity, R.id.suggest_submit, "您的称呼不能为空");
		// The refusals stored no feedback on the server.
		assertTrue(server.feedback().isEmpty());
	}

	/**
	 * A refused automatic login blanks the saved password and keeps the user name; a refused
	 * login saves nothing.
	 */
	@Test
	public void refusedLoginsAndTheSavedCredentials() throws Exception {
		// Credentials are saved before launch so the automatic login tries them; the server has no
		// account for this number, so it refuses.
		prefs().edit().putString("username", "13812345678").putString("password", "old").commit();
		MainActivity activity = atLogin();
		// The refused automatic login empties only the password, and the login form shows the kept
		// name with an empty password field.
		assertEquals("", prefs().getString("password", null));
		assertEquals("13812345678", prefs().getString("username", null));
		assertEquals("13812345678", text(activity, R.id.login_username));
		assertEquals("", text(activity, R.id.login_password));

		type(activity, R.id.login_username, "13900009999");
		type(activity, R.id.login_password, "whatever");
		// A different unknown number is refused; afterwards the saved name is still the earlier
		// one and the password still empty, so the refused login stored nothing.
		click(activity, R.id.login_btn);
		awaitToast("该账号不存在");
		assertEquals("13812345678", prefs().getString("username", null));
		assertEquals("", prefs().getString("password", null));
	}

	private static MainActivity atLogin() throws Exception {
		MainActivity activity = Screens.launch();
		Screens.showing(activity, LoginFragment.class);
		return activity;
	}

	/** Taps the view and expects the toast at once, with no request made. */
	private static void check(MainActivity activity, int id, String toast) {
		// Without the reset, a toast from an earlier check would pass the assertion when this tap
		// shows none.
		ShadowToast.reset();
		click(activity, id);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
