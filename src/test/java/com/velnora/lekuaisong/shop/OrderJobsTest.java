/*
 * Drives the order jobs through MainActivity against the in-process server: recording a voice
 * order by holding home's bottom area and sending it with customer details, working the my-orders
 * tabs (call, add to the fee, cancel, republish, play the voice), and opening the courier's map.
 * home seeds a shop and a saved login, resets the shared media state and launches to HomeFragment;
 * openOrders, tab, page, rows, find and row then locate order rows by the fee they show.
 * Microphone's fields and players are static, so home must reset them before each test, and time
 * moves only through idle and Screens.idleUntil.
 */
package com.velnora.lekuaisong.shop;

import static com.velnora.lekuaisong.shop.Screens.click;
import static com.velnora.lekuaisong.shop.Screens.text;
import static com.velnora.lekuaisong.shop.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.velnora.lekuaisong.backend.BackendServer;
import com.velnora.lekuaisong.shop.fragment.HomeFragment;
import com.velnora.lekuaisong.shop.fragment.SendorderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The order jobs (record and send a voice order, my orders, the courier's map) from MainActivity.
 * The fragments are instrumented so that their clock (System.currentTimeMillis) is
 * Robolectric's: holding the button 4 s is idling the looper 4 s.
 * The screen is tall enough to show a tab's rows.
 */
@Config(shadows = OrderJobsTest.Microphone.class, qualifiers = "h1000dp",
		instrumentedPackages = "com.velnora.lekuaisong.shop.fragment")
public class OrderJobsTest extends AppTest {
	/**
	 * Phone of the seeded shop; the server's orders are created and read under it.
	 */
	static final String USER = "13800138000";
	/**
	 * Bytes every recording contains; uploads and downloads are compared against them.
	 */
	static final byte[] SOUND = "#!AMR\n sound".getBytes();

	/** The device's microphone: writes a sound where the recorder points; hears `level`. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Static because each MediaRecorder gets its own shadow while tests need one value;
		 * returned as the amplitude the app hears, reset to 0 by home.
		 */
		static int level;
		static File file;

		@Implementation
		protected void start() {
			super.start();
			// getOutputPath is where the app pointed the recorder, so writing there leaves a real
			// file for the app to play and upload; file keeps the latest one for assertions.
			file = new File(getOutputPath());
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(SOUND);
			} catch (IOException e) {
				// Rethrown unchecked because start declares no IOException.
				throw new RuntimeException(e);
			}
		}

		@Implementation
		protected int getMaxAmplitude() {
			return level;
		}
	}

	/**
	 * Shadows of every MediaPlayer the app creates, gathered by the create listener home installs,
	 * so playing can search them.
	 */
	static final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Test
	public void recordAndSendAnOrder() throws Exception {
		MainActivity activity = home(server);
		// Holding 4000 ms of looper time yields a recording shown as 4 seconds once released.
		hold(activity, 4000);
		Screens.showing(activity, SendorderFragment.class);
		// Runs the work posted by the switch to the send screen so the length text is set.
		idle(0);
		assertEquals("4秒", text(activity, R.id.voice_length));
		click(activity, R.id.voice_play);
		// Playback must use the recorded file itself as its data source.
		assertTrue(playing(DataSource.toDataSource(Microphone.file.getPath())));
		// The detail switch is tapped before the count, distance and customer fields are used.
		click(activity, R.id.im_order_detail_switch);
		click(activity, R.id.tv_sendorder_num_2);
		click(activity, R.id.tv_distance_3);
		type(activity, R.id.delivery_fee, "6");
		type(activity, R.id.sendorder_phone_1, "13900000001");
		type(activity, R.id.sendorder_address_1, "文一路1号");
		type(activity, R.id.sendorder_price_1, "25");
		type(activity, R.id.sendorder_price_2, "18");
		((View) activity.findViewById(R.id.sendorder_radiopay_2)).performClick();
		click(activity, R.id.sendorder_btn);
		Screens.showing(activity, HomeFragment.class);
		assertEquals("订单发布成功", ShadowToast.getTextOfLatestToast());

		// The upload lands at /voice/<user>/<recording's file name> on the server's file host, and
		// the order keeps the full URL.
		Map<String, Object> order = server.orders(USER).get(0);
		String path = "/voice/" + USER + "/" + Microphone.file.getName();
		assertEquals(server.fileHost() + path, order.get("voice_url"));
		assertArrayEquals(SOUND, server.file(path));
		// Seconds, order count and distance reach the server as numbers while the fee stays the
		// typed string "6".
		assertEquals(Arrays.asList(4, 2, 3, "6"), Arrays.asList(order.get("voice_seconds"), order.get("order_num"),
				order.get("distance"), order.get("fee")));
		List<?> customers = (List<?>) order.get("customers");
		// Customer 1 carries the typed phone and address and is unpaid; customer 2 has empty phone
		// and address and is paid.
		assertEquals("{address=文一路1号, ispay=false, phone=13900000001, price=25}", sorted(customers.get(0)));
		assertEquals("{address=, ispay=true, phone=, price=18}", sorted(customers.get(1)));
	}

	private static String sorted(Object map) {
		// Sorting keys fixes the toString order whatever map the server returns.
		return new TreeMap<Object, Object>((Map<?, ?>) map).toString();
	}

	@Test
	public void myOrders() throws Exception {
		// Fees 5 to 8 tell the rows apart: 5 is taken and shows in tab 1, 8 times out, and 6, 7
		// and 8 show in tab 0.
		String taken = server.addOrder(USER, "5", SOUND);
		server.addOrder(USER, "6", SOUND);
		server.addOrder(USER, "7", SOUND);
		String late = server.addOrder(USER, "8", SOUND);
		server.take(taken);
		server.timeOut(late);
		MainActivity activity = home(server);
		openOrders(activity);

		tab(activity, 1);
		row(activity, 1, "5").findViewById(R.id.item_order_call).performClick();
		confirm("您确定要呼叫吗？");
		Intent call = shadowOf(activity).getNextStartedActivity();
		// The taken order's row starts a call intent after confirmation.
		assertEquals(Intent.ACTION_CALL + " tel:13900001111", call.getAction() + " " + call.getData());

		tab(activity, 0);
		row(activity, 0, "6").findViewById(R.id.item_order_add3).performClick();
		confirm("您确认要加3元吗？");
		// Adding 3 to fee 6 makes a row of 9; waiting for it shows the refreshed list arrived.
		Screens.idleUntil(() -> find(activity, 0, "9") != null);
		assertEquals("加价成功！", ShadowToast.getTextOfLatestToast());

		row(activity, 0, "7").findViewById(R.id.item_order_action).performClick();
		confirm("您确定要取消订单吗？");
		// The cancelled order leaves tab 0 and is later found in tab 2 as cancelled.
		Screens.idleUntil(() -> find(activity, 0, "7") == null);

		TextView republish = (TextView) row(activity, 0, "8").findViewById(R.id.item_order_action);
		assertEquals("重新发布", republish.getText().toString());
		republish.performClick();
		confirm("您确定要重新发布订单吗？");
		// The timed-out order offers republish instead of cancel; once republished it keeps fee 8
		// and reads as waiting again.
		Screens.idleUntil(() -> find(activity, 0, "8") != null && status(find(activity, 0, "8")).equals("等待接单"));

		tab(activity, 2);
		assertEquals("已取消", status(row(activity, 2, "7")));

		tab(activity, 0);
		row(activity, 0, "9").findViewById(R.id.item_order_voice).performClick();
		// The fee-9 row's voice is downloaded to this path on external storage, and that copy is
		// what plays.
		File voice = new File(Environment.getExternalStorageDirectory(), "com.lekuaisong.shop/voice/2.amr");
		// Polled because the download has to finish before playback starts.
		Screens.idleUntil(() -> playing(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				android.net.Uri.parse(voice.getAbsolutePath()))));
		assertArrayEquals(SOUND, Files.readAllBytes(voice.toPath()));
	}

	@Test
	public void courierMap() throws Exception {
		// The order is taken with a second argument to take; the map below shows that courier's
		// position and name.
		server.take(server.addOrder(USER, "5", SOUND), "2");
		MainActivity activity = home(server);
		openOrders(activity);
		tab(activity, 1);
		row(activity, 1, "5").findViewById(R.id.item_order_status).performClick();
		// Tapping a taken order's status starts CourierLocationActivity; Robolectric does not run
		// started activities, so its intent is awaited and the activity built by hand.
		Screens.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		CourierLocationActivity map = Robolectric.buildActivity(CourierLocationActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// marker is private, so reflection reads its position; both coordinates go into one string
		// so a failure reports them together.
		Field field = CourierLocationActivity.class.getDeclaredField("marker");
		field.setAccessible(true);
		LatLng at = ((Marker) field.get(map)).getPosition();
		assertEquals("30.259 120.13", at.latitude + " " + at.longitude);
		ViewGroup mapView = (ViewGroup) map.findViewById(R.id.map);
		// The courier's info window is the map view's first child.
		assertEquals("配送员：李师傅", ((TextView) mapView.getChildAt(0).findViewById(R.id.info_window_name))
				.getText().toString());
	}

	// ---- helpers, also used by OrderRulesTest ----

	/** A verified shop with its location logged in: home is shown. */
	static MainActivity home(BackendServer server) throws Exception {
		// Seeds the shop with the credentials saved below, so the automatic login at launch
		// succeeds.
		server.addShop(USER, "secret", "2", "30.27", "120.15");
		// Mounted storage is needed where voice files are kept.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// frames take no time, so the clock moves only when the test lets time pass
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		Microphone.level = 0;
		players.clear();
		// Every source reports 4000 ms length and no preparation delay, so any file the app opens
		// can be played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("username", USER).putString("password", "secret").commit();
		MainActivity activity = Screens.launch();
		Screens.showing(activity, HomeFragment.class);
		// Runs the work posted after home appears before the test touches it.
		idle(0);
		return activity;
	}

	static boolean playing(DataSource source) {
		for (ShadowMediaPlayer player : players) {
			// A player matches only when it holds this source and has been started.
			if (source.equals(player.getDataSource()) && player.getState() == ShadowMediaPlayer.State.STARTED) {
				return true;
			}
		}
		return false;
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Presses the bottom area, holds it for millis and lets go there. */
	static void hold(MainActivity activity, long millis) {
		View bottom = activity.findViewById(R.id.home_layout_bottom);
		touch(activity, MotionEvent.ACTION_DOWN, bottom);
		// Time passes only here, so the held time equals millis exactly.
		idle(millis);
		touch(activity, MotionEvent.ACTION_UP, bottom);
		idle(0);
	}

	/** A touch event at the middle of the view, as the screen hands it to the activity. */
	static void touch(MainActivity activity, int action, View at) {
		int[] xy = new int[2];
		at.getLocationInWindow(xy);
		// Coordinates are in window space at the view's centre; down and event times are 0 and no
		// meta keys are set.
		MotionEvent e = MotionEvent.obtain(0, 0, action, xy[0] + at.getWidth() / 2f, xy[1] + at.getHeight() / 2f, 0);
		activity.dispatchTouchEvent(e);
		// Returns the event to MotionEvent's pool once dispatched.
		e.recycle();
	}




	static void confirm(String question) {
		// Runs the click's posted work so the dialog exists, then after the positive button runs
		// the request and its reply.
		idle(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	/** Opens "my orders" from home and waits for the first list. */
	static void openOrders(MainActivity activity) throws Exception {
		click(activity, R.id.home_show_order);
		// Opening shows a dialog while the first list loads; its hiding means the list arrived.
		Screens.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		idle(0);
	}

	static void tab(MainActivity activity, int index) {
		((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(index).performClick();
		// One second of looper time lets the pager settle on the tab and its list load.
		idle(1000);
	}

	/** The list of tab index, found by where the pager laid it out. */
	static ListView page(MainActivity activity, int index) {
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages sit side by side one pager width apart, so tab i's left edge is i times the
			// width; the pager holds only some pages, so an unbuilt tab throws.
			if (pager.getChildAt(i).getLeft() == index * pager.getWidth()) {
				return (ListView) pager.getChildAt(i).findViewById(R.id.mylistview);
			}
		}
		throw new AssertionError("tab " + index + " not built");
	}

	/** The shown order rows of a tab. */
	static List<View> rows(MainActivity activity, int tab) {
		ListView list = page(activity, tab);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only children holding a status view count as order rows; other list children are
			// skipped.
			if (list.getChildAt(i).findViewById(R.id.item_order_status) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	/** The shown row of a tab whose fee is fee yuan, or null. */
	static View find(MainActivity activity, int tab, String fee) {
		for (View row : rows(activity, tab)) {
			// The fee label wraps the number in fixed text, so fee "9" matches only a fee of
			// exactly 9, not 19.
			if (((TextView) row.findViewById(R.id.item_order_fee)).getText().toString().equals("配送费：" + fee + "元")) {
				return row;
			}
		}
		return null;
	}

	static View row(MainActivity activity, int tab, String fee) {
		View row = find(activity, tab, fee);
		// Fails with the fee and tab when no such row is shown.
		assertTrue("no row of " + fee + " yuan in tab " + tab, row != null);
		return row;
	}

	static String status(View row) {
		return ((TextView) row.findViewById(R.id.item_order_status)).getText().toString();
	}
}
