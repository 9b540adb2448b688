/*
 * Pins down in tests the shop rules other screens rely on: the messages the ID-number validator
 * gives, the order in which the shop settings form reports missing fields, the levels of the area
 * picker, and how the map screen treats a saved shop position. The form test and the map test each
 * set a new AppState.shopInfo before any screen is built, because later steps read and write that
 * shared object. The form test drives MainActivity through Screens, clicking views and reading
 * toasts through submitSays. The map test builds LocationActivity with Robolectric and moves it
 * with ShopJobsTest's fix and drag helpers. The private helpers turn picker rows and expected
 * names into sets, so order does not matter.
 */
package com.velnora.lekuaisong.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.lekuaisong.shop.fragment.LoginFragment;
import com.velnora.lekuaisong.shop.fragment.SelectAreaFragment;
import com.velnora.lekuaisong.shop.fragment.ShopSettingFragment;
import com.velnora.lekuaisong.shop.javabean.ShopInfo;
import com.velnora.lekuaisong.shop.region.RegionDao;
import com.velnora.lekuaisong.shop.util.IdCardValidator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The rules the shop jobs rest on. */
public class ShopRulesTest extends AppTest {

	@Test
	public void idNumberRuleChecksLengthDigitsBirthDateAndCheckDigit() {
		// A valid number gives an empty message, and the check character may be X in either case.
		assertEquals("", IdCardValidator.validate("11010519491231002X"));
		assertEquals("", IdCardValidator.validate("11010519491231002x"));
		assertEquals("", IdCardValidator.validate("440300199003071234"));
		// Length is checked first: both 17 and 19 characters get the length message, whatever else
		// the number holds.
		assertEquals("身份证号码长度应该为18位", IdCardValidator.validate("11010519491231002"));
		assertEquals("身份证号码长度应该为18位", IdCardValidator.validate("110105194912310021X"));
		// Only the first 17 characters must be digits; here an A sits among them, while the X in
		// 18th place is allowed.
		assertEquals("身份证号码前17位应该都是数字", IdCardValidator.validate("1101051949123100AX"));
		// Characters 7 to 14 are the birth date as yyyyMMdd. 19491331 has month 13, the next
		// number has 19490230 (February 30), and the one after has the year 2999; all three get
		// the birthday message.
		assertEquals("身份证生日无效", IdCardValidator.validate("110105194913310021"));
		assertEquals("身份证生日无效", IdCardValidator.validate("110105194902300021"));
		assertEquals("身份证生日无效", IdCardValidator.validate("110105299901010021"));
		// With length, digits and birthday right, only the last character is left to check. The
		// valid 11010519491231002X ending in 1 instead, and 440300199003071234 ending in 5, both
		// get the invalid-number message.
		assertEquals("身份证无效，不是合法的身份证号码", IdCardValidator.validate("110105194912310021"));
		assertEquals("身份证无效，不是合法的身份证号码", IdCardValidator.validate("440300199003071235"));
	}

	/**
	 * The shop form checks name, area, address, phone in that order; the picker lists the
	 * provinces, then the chosen province's cities, and a city with no district ends the choice.
	 */
	@Test
	public void shopFormChecksInOrderAndAreaPickerLevels() throws Exception {
		// before the start has copied the area database, lookups find nothing
		RegionDao regions = new RegionDao(RuntimeEnvironment.getApplication());
		assertTrue(regions.getProvinces().isEmpty() && regions.getCities("1").isEmpty()
				&& regions.getZones("1").isEmpty());
		// AppState.shopInfo is static and carries over between tests, so a new ShopInfo is set
		// before MainActivity launches.
		AppState.shopInfo = new ShopInfo();
		// Launch lands on LoginFragment; showInfo then switches to ShopSettingFragment without any
		// login step.
		MainActivity activity = Screens.launch();
		Screens.showing(activity, LoginFragment.class);
		activity.showInfo();
		Screens.showing(activity, ShopSettingFragment.class);
		// Each submit below is made with one more field filled than the one before, so the
		// sequence of toasts shows which check runs first.
		submitSays(activity, "请填写店铺姓名");
		((EditText) activity.findViewById(R.id.et_menu_shop_setting_shop_name)).setText("小店");
		submitSays(activity, "请填选择地区");
		// Clicking the area row opens SelectAreaFragment at the province level; rows() is compared
		// as a set, so only membership is checked, not order.
		activity.findViewById(R.id.ll_menu_shop_setting_area).performClick();
		Screens.showing(activity, SelectAreaFragment.class);
		assertEquals(set("北京市", "广东省", "浙江省", "江苏省"), rows(activity));
		// Picking a province writes its name to the picker's title view and replaces the rows with
		// that province's cities.
		ShopJobsTest.pick(activity, "广东省");
		assertEquals("广东省", ((TextView) activity.findViewById(R.id.tv_fragment_select_area)).getText().toString());
		assertEquals(set("广州市", "深圳市", "东莞市", "中山市"), rows(activity));
		// away and back: the cities stay
		Screens.launched.pause().stop().restart().start().resume();
		assertEquals(set("广州市", "深圳市", "东莞市", "中山市"), rows(activity));
		// Picking this city closes the picker and returns to the settings form, because no
		// district level follows it.
		ShopJobsTest.pick(activity, "东莞市");
		Screens.showing(activity, ShopSettingFragment.class);
		// The area text joins province and city with nothing between them: 广东省 and 东莞市 give
		// 广东省东莞市.
		assertEquals("广东省东莞市",
				((TextView) activity.findViewById(R.id.tv_menu_shop_setting_area)).getText().toString());
		// The shop name typed before the picker opened is still in its field after the round trip.
		assertEquals("小店", ((EditText) activity.findViewById(R.id.et_menu_shop_setting_shop_name)).getText().toString());
		submitSays(activity, "请填写详细地址");
		((EditText) activity.findViewById(R.id.et_menu_shop_setting_shop_address)).setText("东城路1号");
		// The test ends on the phone message without filling the phone.
		submitSays(activity, "请填写联系电话");
	}

	/**
	 * A saved position centres the map and a location fix doesn't move it; that move and one drag
	 * are two, so confirm closes with "no change" and uploads nothing. Back closes.
	 */
	@Test
	public void mapOpensOnTheSavedPositionAndFewerThanThreeMovesAreNoChange() throws Exception {
		AppState.shopInfo = new ShopInfo();
		AppState.shopInfo.shop_lat = "30.2741";
		AppState.shopInfo.shop_lng = "120.1551";
		final LocationActivity map = Robolectric.buildActivity(LocationActivity.class).setup().get();
		// Waits until the marker's longitude matches the saved 120.1551 to within 1e-9, so the map
		// has centred on the saved position before the fix and the drag.
		Screens.idleUntil(() -> Math.abs(map.marker.getPosition().longitude - 120.1551) < 1e-9);
		ShopJobsTest.fix(31.0, 121.0);
		ShopJobsTest.drag(map.mapView, -100);
		// After the fix at 31.0, 121.0 and the 100-pixel drag, latitude is still 30.2741 to within
		// 1e-6. Longitude has grown by more than 1e-4 but stays under 120.16, so only the drag
		// moved the point, and only sideways.
		assertEquals(30.2741, map.latitude, 1e-6);
		assertTrue(map.longitude > 120.1551 + 1e-4 && map.longitude < 120.16);
		// Confirming after these moves shows 店铺位置无变动 and finishes the activity; shop_lat still
		// holds the string 30.2741, so nothing was written back.
		map.findViewById(R.id.confirm).performClick();
		assertEquals("店铺位置无变动", ShadowToast.getTextOfLatestToast());
		assertTrue(map.isFinishing());
		assertEquals("30.2741", AppState.shopInfo.shop_lat);

		// A second LocationActivity, built while shopInfo still holds the saved position, checks
		// only that the back row finishes it.
		LocationActivity other = Robolectric.buildActivity(LocationActivity.class).setup().get();
		other.findViewById(R.id.rl_back).performClick();
		assertTrue(other.isFinishing());
	}

	/**
	 * Clicks submit and compares the latest toast. If a click showed no toast, the previous toast
	 * would be compared instead, so each expected message must differ from the one before it, as
	 * they do.
	 */
	private static void submitSays(MainActivity activity, String toast) {
		activity.findViewById(R.id.bt_menu_shop_submit).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** The picker's rows, in no promised order. */
	private static Set<Object> rows(MainActivity activity) {
		// Each adapter item goes into the set as it is, so the comparison with set() expects the
		// items to equal the name strings; duplicate rows collapse into one.
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.lv_fragment_select_area)).getAdapter();
		Set<Object> names = new HashSet<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getItem(i));
		}
		return names;
	}

	private static Set<Object> set(Object... names) {
		return new HashSet<Object>(Arrays.asList(names));
	}
}
