/*
 * Checks the shop jobs reached from the home screen's menu: saving the shop info, placing the shop
 * on the map and sending merchant verification. home() stores a registered account's login in the
 * default preferences, so launching logs it in. Each test then opens its screen through
 * Screens.menu. The tests check results both on the server, through server.account(USER), and in
 * AppState.shopInfo. pick, photo, fix and drag stand in for a user and the device: a row tap, a
 * camera or gallery photo with cropping, a GPS fix and a finger drag.
 */
package com.velnora.lekuaisong.shop;

import static com.velnora.lekuaisong.shop.Screens.click;
import static com.velnora.lekuaisong.shop.Screens.menu;
import static com.velnora.lekuaisong.shop.Screens.text;
import static com.velnora.lekuaisong.shop.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.velnora.lekuaisong.shop.fragment.AttestationFragment;
import com.velnora.lekuaisong.shop.fragment.AttestationStateFragment;
import com.velnora.lekuaisong.shop.fragment.HomeFragment;
import com.velnora.lekuaisong.shop.fragment.SelectAreaFragment;
import com.velnora.lekuaisong.shop.fragment.ShopSettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The shop jobs (shop info, shop location, merchant verification) from the home screen. */
public class ShopJobsTest extends AppTest {
	private static final String USER = "13800000005";

	@Test
	public void shopInfoTakesAnAreaFromThePickerAndIsSaved() throws Exception {
		// The shop info job, from the menu to the saved result on the server and in AppState.
		MainActivity activity = home();
		menu(activity, R.id.action_info);
		Screens.showing(activity, ShopSettingFragment.class);
		type(activity, R.id.et_menu_shop_setting_shop_name, "乐快小店");
		click(activity, R.id.ll_menu_shop_setting_area);
		Screens.showing(activity, SelectAreaFragment.class);
		// Three taps go down province, city and district. After the last one, the form comes back
		// with the three names joined.
		pick(activity, "浙江省");
		pick(activity, "杭州市");
		pick(activity, "西湖区");
		Screens.showing(activity, ShopSettingFragment.class);
		assertEquals("浙江省杭州市西湖区", text(activity, R.id.tv_menu_shop_setting_area));
		type(activity, R.id.et_menu_shop_setting_shop_address, "文三路1号");
		type(activity, R.id.et_menu_shop_setting_shop_phone, "0571-88888888");
		click(activity, R.id.bt_menu_shop_submit);
		Screens.showing(activity, HomeFragment.class);
		assertEquals("保存商家信息成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> shop = server.account(USER);
		assertEquals("乐快小店", shop.get("shop_name"));
		// The server stores province, city, district, address and phone as separate fields.
		assertEquals("浙江省/杭州市/西湖区/文三路1号/0571-88888888", shop.get("shop_province") + "/"
				+ shop.get("shop_city") + "/" + shop.get("shop_area") + "/" + shop.get("shop_address")
				+ "/" + shop.get("phone"));
		// The app's shop info has also been updated, so it needs no reload.
		assertEquals("西湖区", AppState.shopInfo.shop_area);
		assertEquals("乐快小店", AppState.shopInfo.shop_name);
	}

	/** No saved position: the first fix centres the map; two drags make three moves, so it uploads. */
	@Test
	public void shopLocationIsPannedUnderTheMarkerAndUploaded() throws Exception {
		MainActivity activity = home();
		menu(activity, R.id.action_info);
		Screens.showing(activity, ShopSettingFragment.class);
		click(activity, R.id.bt_menu_shop_setting_mark);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The map screen is built from the intent the mark button started, because Robolectric
		// does not launch started activities on its own.
		final LocationActivity map = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		fix(30.25, 120.15);
		// The first fix centres the marker on it; the wait is for the longitude to match within
		// 1e-9.
		Screens.idleUntil(() -> Math.abs(map.marker.getPosition().longitude - 120.15) < 1e-9);
		// Two drags of -100 px move the map to the left. The position under the marker then moves
		// east, so the longitude grows, while the latitude stays at 30.25.
		drag(map.mapView, -100);
		drag(map.mapView, -100);
		assertEquals(30.25, map.latitude, 1e-6);
		assertTrue(map.longitude > 120.15 + 1e-4);
		// refused (the password was changed elsewhere): the shop keeps no position
		server.addAccount(USER, "changed");
		map.findViewById(R.id.confirm).performClick();
		AccountJobsTest.awaitToast("用户名或密码错误");
		// After a refused save, the app's shop info still has no latitude.
		assertNull(AppState.shopInfo.shop_lat);
		server.addAccount(USER, "123456");
		map.findViewById(R.id.confirm).performClick();
		// An accepted save closes the map screen. The server's longitude and the app's latitude
		// are the exact string forms of the map's final values.
		Screens.idleUntil(map::isFinishing);
		assertEquals("保存店铺位置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(map.longitude), server.account(USER).get("shop_lng"));
		assertEquals(String.valueOf(map.latitude), AppState.shopInfo.shop_lat);
	}

	/**
	 * Status 0 opens the form. Its checks come in order as the user fills it; the four photos come
	 * by camera or gallery, then the cropper, and show each in its place; the ID number rule holds
	 * the submit. Then under review, and verified once the operator approves.
	 */
	@Test
	public void verificationIsSubmittedThenUnderReviewThenVerified() throws Exception {
		MainActivity activity = home();
		menu(activity, R.id.action_identity);
		Screens.showing(activity, AttestationFragment.class);
		AttestationFragment form = (AttestationFragment) Screens.current(activity);
		// Registers MediaStoreStandIn under the media store's authority before any camera photo is
		// taken.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		// The back of the ID card is refused before the front is uploaded.
		click(activity, R.id.iv_merchant_attesta_identification_upload_photo_reverse);
		assertEquals("请先上传身份证正面照片", ShadowToast.getTextOfLatestToast());
		// Each submit stops at the first missing item, in this order: name, ID number, shop front
		// photo, ID photos, licence number.
		submitSays(activity, "请填写姓名");
		type(activity, R.id.et_merchant_attesta_name, "张三");
		submitSays(activity, "请填写身份证号");
		type(activity, R.id.et_merchant_attesta_card_num, "110105194912310021");
		submitSays(activity, "请上传店铺门头照");
		photo(activity, form, R.id.iv_merchant_attesta_signboard_upload_photo, true);
		submitSays(activity, "请上传身份证照片");
		photo(activity, form, R.id.iv_merchant_attesta_identification_upload_photo_front, false);
		photo(activity, form, R.id.iv_merchant_attesta_identification_upload_photo_reverse, true);
		submitSays(activity, "请填写营业许可证号码");
		photo(activity, form, R.id.iv_merchant_attesta_license_upload_photo, false);
		type(activity, R.id.et_merchant_attesta_license_num, "330106000123456");
		// With everything filled in, the ID number 110105194912310021 is refused by the number
		// rule. The server status stays "0", so nothing was sent.
		submitSays(activity, "身份证无效，不是合法的身份证号码");
		assertEquals("0", server.account(USER).get("user_status"));
		// Only the last character changes, from 1 to X, and the submit then goes through to the
		// review state.
		type(activity, R.id.et_merchant_attesta_card_num, "11010519491231002X");
		click(activity, R.id.submit_btn);
		Screens.showing(activity, AttestationStateFragment.class);
		stateSays(activity, "您的资料正在审核中，请耐心等待…");
		@SuppressWarnings("unchecked")
		Map<String, String> sent = (Map<String, String>) server.account(USER).get("oauth");
		// Every upload is stored under /image/<user>/ as <type>_photo.jpg.
		String dir = "/image/" + USER + "/";
		assertEquals("张三/11010519491231002X/330106000123456", sent.get("oauth_name") + "/"
				+ sent.get("user_card") + "/" + sent.get("shop_license"));
		assertEquals(dir + "4_photo.jpg", sent.get("shop_image"));
		// Both ID photos go in card_img, joined by ";".
		assertEquals(dir + "5_photo.jpg;" + dir + "3_photo.jpg", sent.get("card_img"));
		assertEquals(dir + "6_photo.jpg", sent.get("license_image"));
		// All four photo files of types 3 to 6 must exist on the server.
		for (String type : new String[] { "3", "4", "5", "6" }) {
			assertNotNull(server.file(dir + type + "_photo.jpg"));
		}
		// After approval, going back and opening the verification again loads the new status from
		// the server.
		server.approve(USER);
		click(activity, R.id.rl_back);
		Screens.showing(activity, HomeFragment.class);
		menu(activity, R.id.action_identity);
		Screens.showing(activity, AttestationStateFragment.class);
		stateSays(activity, "恭喜您，您的信息已经通过认证！");
	}

	/** A registered shop whose saved credentials log it in at start. */
	private MainActivity home() throws Exception {
		// Registers the account first, so that the start-up login succeeds.
		server.addAccount(USER, "123456");
		Context context = RuntimeEnvironment.getApplication();
		// The saved username and password are what the app logs in with at launch. commit() writes
		// them before the launch.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("username", USER).putString("password", "123456").commit();
		MainActivity activity = Screens.launch();
		Screens.showing(activity, HomeFragment.class);
		return activity;
	}





	private static void submitSays(Activity activity, String toast) {
		click(activity, R.id.submit_btn);
		// Checks the toast right after the click, with no wait.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void stateSays(final Activity activity, final String state) throws Exception {
		Screens.idleUntil(() -> state.equals(text(activity, R.id.tv_attestation_state)));
	}

	/** Taps the area picker's row with that name. */
	static void pick(MainActivity activity, String name) {
		ListView list = (ListView) activity.findViewById(R.id.lv_fragment_select_area);
		// Compares each adapter item with the name. The first match is clicked with a view from
		// the adapter, and its position is also given as the id.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// No matching row fails the test at once, instead of waiting for the next screen.
		throw new AssertionError("no row " + name);
	}

	/** A photo by camera or gallery, cropped as the host's cropper does; waits for its preview. */
	private static void photo(MainActivity activity, AttestationFragment form, int id, boolean camera)
			throws Exception {
		click(activity, id);
		// The chooser dialog opens on the image's click. camera picks its camera row, otherwise
		// its gallery row.
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.tv_dialog_select_imge_camera
				: R.id.tv_dialog_select_imge_photo).performClick();
		Intent asked = shadowOf(activity).getNextStartedActivity();
		Uri chosen;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			// The camera is expected to write image.jpg in the form's photo directory. A 300×200
			// JPEG is written there before the result is reported.
			File shot = new File(form.getPhotoDir(), "image.jpg");
			FileOutputStream out = new FileOutputStream(shot);
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// The camera path reports with request code 7 and no data, the gallery path with 8 and
			// the picked content address.
			form.onActivityResult(7, Activity.RESULT_OK, null);
			chosen = Uri.fromFile(shot);
		} else {
			assertEquals(Intent.ACTION_PICK, asked.getAction());
			chosen = Uri.parse("content://media/external/images/media/7");
			form.onActivityResult(8, Activity.RESULT_OK, new Intent().setData(chosen));
		}
		// The next started activity is the cropper, and it must be asked to crop the chosen
		// picture.
		assertEquals(chosen, shadowOf(activity).getNextStartedActivity().getData());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The cropper's result comes with code 9, with a 150×150 bitmap in the "data" extra.
		form.onActivityResult(9, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		final ImageView preview = (ImageView) activity.findViewById(id);
		// The preview counts as shown once the clicked image view's background is a
		// BitmapDrawable.
		Screens.idleUntil(() -> preview.getBackground() instanceof BitmapDrawable);
	}

	/**
	 * The host's media store, which Android asks to scan the camera's output file (file:// for
	 * target SDK 22) and give it a content address.
	 */
	public static class MediaStoreStandIn extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", 1));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The other provider methods return null or 0.
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	static void fix(double latitude, double longitude) {
		// A GPS location stamped with the current wall-clock time and elapsed realtime, so that it
		// is a current fix.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// simulateLocation hands the fix to the location manager's listeners.
		shadowOf(manager).simulateLocation(location);
	}

	/** A finger drag of dx pixels across the map's middle, then lifted. */
	static void drag(View map, float dx) {
		float x = map.getWidth() / 2f;
		float y = map.getHeight() / 2f;
		// All three events share down time t. The move comes 50 ms later, dx pixels across, and
		// the lift comes at 100 ms at the same point.
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
	}
}
