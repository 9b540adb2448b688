/*
 * Checks the rules behind the order jobs on the shop's screens, one rule per test. Each test
 * starts the app against the backend server from AppTest (home(server), openOrders). It then works
 * the screens with the touch, hold and tab helpers from OrderJobsTest and Screens. Waiting is done
 * by running the main looper, with idle for fixed time or Screens.idleUntil for a condition.
 * Assertions read toasts, view visibility, the current fragment and the server's records.
 * AppState.shopInfo and the server are shared state, so a test sets them before the screen reads
 * them.
 */
package com.velnora.lekuaisong.shop;

import static com.velnora.lekuaisong.shop.OrderJobsTest.USER;
import static com.velnora.lekuaisong.shop.Screens.click;
import static com.velnora.lekuaisong.shop.OrderJobsTest.home;
import static com.velnora.lekuaisong.shop.OrderJobsTest.hold;
import static com.velnora.lekuaisong.shop.OrderJobsTest.idle;
import static com.velnora.lekuaisong.shop.OrderJobsTest.openOrders;
import static com.velnora.lekuaisong.shop.OrderJobsTest.page;
import static com.velnora.lekuaisong.shop.OrderJobsTest.row;
import static com.velnora.lekuaisong.shop.OrderJobsTest.rows;
import static com.velnora.lekuaisong.shop.OrderJobsTest.status;
import static com.velnora.lekuaisong.shop.OrderJobsTest.tab;
import static com.velnora.lekuaisong.shop.Screens.text;
import static com.velnora.lekuaisong.shop.OrderJobsTest.touch;
import static com.velnora.lekuaisong.shop.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.lekuaisong.shop.OrderJobsTest.Microphone;
import com.velnora.lekuaisong.shop.fragment.HomeFragment;
import com.velnora.lekuaisong.shop.fragment.SendorderFragment;
import com.lidroid.xutils.http.RequestParams;
import com.velnora.lekuaisong.shop.http.CourierRequest;
import com.velnora.lekuaisong.shop.http.CourierResponse;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;
import com.velnora.lekuaisong.shop.http.MyOrderRequest;
import com.velnora.lekuaisong.shop.http.MyOrderResponse;
import com.velnora.lekuaisong.shop.javabean.ShopInfo;
import com.velnora.lekuaisong.shop.util.RequestSender;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The rules the order jobs rest on, through the same screens (see OrderJobsTest). */
@Config(shadows = OrderJobsTest.Microphone.class, qualifiers = "h1000dp",
		instrumentedPackages = "com.velnora.lekuaisong.shop.fragment")
public class OrderRulesTest extends AppTest {

	/**
	 * One hold on the home screen per case, with AppState.shopInfo set just before it: the toast
	 * must refuse the order and the home fragment must stay in place.
	 */
	@Test
	public void homeGateByShopStatus() throws Exception {
		MainActivity activity = home(server);
		// Each case is { user_status, shop_lat, expected toast }. A null first field leaves
		// shopInfo null, so there is no shop at all. An empty first field gives a shop whose
		// status is null. Statuses 0, 1 and 3 share one refusal, and 4 and 5 share another. Status
		// 2 passes the status check but fails on its empty latitude.
		String[][] cases = { { null, "30", "您的帐号还未设置商家资料，暂时无法下单" },
				{ "0", "30", "您的帐号还未通过商家认证，暂时无法下单" }, { "1", "30", "您的帐号还未通过商家认证，暂时无法下单" },
				{ "3", "30", "您的帐号还未通过商家认证，暂时无法下单" }, { "4", "30", "您的帐号已被加入黑名单，暂时无法下单" },
				{ "5", "30", "您的帐号已被加入黑名单，暂时无法下单" }, { "2", "", "您还未设置商家位置信息，暂时无法下单" },
				{ "", null, "您的账号暂时无法下单" } };
		for (String[] c : cases) {
			// Cleared on every pass so that one case's shop never leaks into the next.
			AppState.shopInfo = null;
			if (c[0] != null) {
				AppState.shopInfo = new ShopInfo();
				// An empty string stands for a null user_status; together with the null latitude
				// this is the last case, which expects the general refusal.
				AppState.shopInfo.user_status = c[0].isEmpty() ? null : c[0];
				AppState.shopInfo.shop_lat = c[1];
				AppState.shopInfo.shop_lng = "120";
			}
			// 4000 ms is past the 3000 ms that cancelAreaAndThreeSecondLimit shows a recording
			// needs, so only the shop check can stop the order.
			hold(activity, 4000);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertTrue(Screens.current(activity) instanceof HomeFragment);
		}
	}

	@Test
	public void cancelAreaAndThreeSecondLimit() throws Exception {
		MainActivity activity = home(server);
		View bottom = activity.findViewById(R.id.home_layout_bottom);
		View cancel = activity.findViewById(R.id.home_voice_cancel_layout);
		View title = activity.findViewById(R.id.home_show_order);

		// A finger down on the bottom bar starts recording, so the microphone's file must exist
		// and the record layout must show.
		touch(activity, MotionEvent.ACTION_DOWN, bottom);
		assertTrue(Microphone.file.exists());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.home_voice_record_layout).getVisibility());
		// Sliding up onto the title shows the cancel area with its first hint. Moving onto the
		// cancel area itself changes the hint to the release wording.
		touch(activity, MotionEvent.ACTION_MOVE, title);
		idle(0);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		assertEquals("手指上滑，取消发送", text(activity, R.id.home_voice_cancel_text));
		touch(activity, MotionEvent.ACTION_MOVE, cancel);
		assertEquals("松开手指，取消发送", text(activity, R.id.home_voice_cancel_text));
		// Five seconds pass while the finger rests over the cancel area. Letting go there still
		// drops the recording, even though it is now longer than the 3 s minimum.
		idle(5000);
		touch(activity, MotionEvent.ACTION_UP, cancel);
		idle(0);
		assertFalse(Microphone.file.exists());
		assertEquals(View.GONE, activity.findViewById(R.id.home_voice_attention).getVisibility());
		assertTrue(Screens.current(activity) instanceof HomeFragment);

		// 2999 ms is one millisecond under the limit, so the file is deleted and the too-short
		// notice shows. After 500 ms more the notice is gone and the app stays on home.
		hold(activity, 2999);
		assertFalse(Microphone.file.exists());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.home_voice_tooshort_layout).getVisibility());
		idle(500);
		assertEquals(View.GONE, activity.findViewById(R.id.home_voice_attention).getVisibility());
		assertTrue(Screens.current(activity) instanceof HomeFragment);

		// called away while recording: the recording is dropped, and after the return a hold records anew
		touch(activity, MotionEvent.ACTION_DOWN, bottom);
		// Pausing and stopping the activity mid-recording must delete the file. Restarting must
		// leave no recording notice behind.
		Screens.launched.pause().stop();
		assertFalse(Microphone.file.exists());
		Screens.launched.restart().start().resume();
		assertEquals(View.GONE, activity.findViewById(R.id.home_voice_attention).getVisibility());

		// Exactly 3000 ms is accepted. It leads to the send-order screen, which shows the length
		// in whole seconds.
		hold(activity, 3000);
		assertTrue(Microphone.file.exists());
		Screens.showing(activity, SendorderFragment.class);
		idle(0);
		assertEquals("3秒", text(activity, R.id.voice_length));
	}

	@Test
	public void volumeIconFollowsTheLevel() throws Exception {
		MainActivity activity = home(server);
		ImageView volume = (ImageView) activity.findViewById(R.id.volume);
		// One icon for every two volume levels; index i is the icon expected for levels 2i and
		// 2i+1.
		int[] icons = { R.drawable.amp1, R.drawable.amp2, R.drawable.amp3, R.drawable.amp4, R.drawable.amp5,
				R.drawable.amp6, R.drawable.amp7 };
		touch(activity, MotionEvent.ACTION_DOWN, activity.findViewById(R.id.home_layout_bottom));
		// each level is the peak / 2700, two levels an icon, 12 and up the loudest
		for (int i = 0; i < icons.length; i++) {
			// The lowest and highest peak of each icon's band. For i = 3 the peaks are 16200 and
			// 21599: 16200 / 2700 = 6 and 21599 / 2700 = 7, so both show amp4. For i = 6, 32400 /
			// 2700 = 12 gives amp7.
			for (int peak : new int[] { 5400 * i, 5400 * i + 5399 }) {
				Microphone.level = peak;
				// 300 ms of looper time lets the level be sampled again before the icon is read.
				idle(300);
				assertEquals("peak " + peak, icons[i], shadowOf(volume.getDrawable()).getCreatedFromResId());
			}
		}
		touch(activity, MotionEvent.ACTION_UP, activity.findViewById(R.id.home_layout_bottom));
		// Lifting the finger sets the icon back to the quietest one.
		assertEquals(R.drawable.amp1, shadowOf(volume.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void sendOrderChecksShownCustomersAndAFailedUploadPublishesNothing() throws Exception {
		MainActivity activity = home(server);
		// A hold long enough to reach the send-order screen, where the form checks are run.
		hold(activity, 4000);
		Screens.showing(activity, SendorderFragment.class);
		idle(0);
		// Each step is the delivery fee, then one price per customer shown, then the toast
		// expected. The fee is checked before any customer, and customers are checked in order.
		String[][] steps = { { "", "配送费不能为空" }, { "0", "配送费不能为0" },
				{ "5", "", "顾客信息①的订单金额不能为空" }, { "5", "0", "顾客信息①的订单金额不能为0" },
				{ "5", "9", "", "顾客信息②的订单金额不能为空" }, { "5", "9", "0", "顾客信息②的订单金额不能为0" },
				{ "5", "9", "8", "7", "6", "0", "顾客信息⑤的订单金额不能为0" } };
		int[] prices = { R.id.sendorder_price_1, R.id.sendorder_price_2, R.id.sendorder_price_3,
				R.id.sendorder_price_4, R.id.sendorder_price_5 };
		int[] tabs = { R.id.tv_sendorder_num_1, R.id.tv_sendorder_num_2, R.id.tv_sendorder_num_3,
				R.id.tv_sendorder_num_4, R.id.tv_sendorder_num_5 };
		for (String[] step : steps) {
			type(activity, R.id.delivery_fee, step[0]);
			// Worked example: { "5", "9", "", toast } has length 4, so 2 customers. The second tab
			// is chosen, price 1 gets "9" and price 2 gets "", which fails on customer ② being
			// empty.
			int customers = step.length - 2;
			if (customers > 0) {
				// The detail switch is only clicked while the panel is hidden, so a click never
				// closes a panel that is already open.
				if (activity.findViewById(R.id.ll_order_detail).getVisibility() != View.VISIBLE) {
					click(activity, R.id.im_order_detail_switch);
				}
				// The tab numbered after the customer count sets how many customer forms are shown
				// and checked.
				click(activity, tabs[customers - 1]);
				for (int i = 0; i < customers; i++) {
					type(activity, prices[i], step[i + 1]);
				}
			}
			// Each step's toast comes from the button alone; it is read straight after the click,
			// with no wait.
			click(activity, R.id.sendorder_btn);
			assertEquals(step[step.length - 1], ShadowToast.getTextOfLatestToast());
		}
		// customers 4 and 5 hidden again: their prices are not checked; the file host is down
		click(activity, R.id.tv_sendorder_num_3);
		// With the server stopped, the voice file upload fails. The test waits for the
		// network-failure toast.
		server.stop();
		click(activity, R.id.sendorder_btn);
		Screens.idleUntil(() -> "上传语音文件失败，请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
		// No order may reach the server for this user, and the form stays open for another try.
		assertTrue(server.orders(USER).isEmpty());
		assertTrue(Screens.current(activity) instanceof SendorderFragment);
	}

	@Test
	public void ordersFallIntoTabsWithTheActionsOfTheirStatus() throws Exception {
		String[] ids = new String[5];
		for (int i = 0; i < 5; i++) {
			// Five orders with fees 10 to 14; the fee is how each row is found later.
			ids[i] = server.addOrder(USER, String.valueOf(10 + i), OrderJobsTest.SOUND);
		}
		// After these calls: 10 is waiting, 11 taken, 12 delivered, 13 failed and 14 timed out.
		server.take(ids[1]);
		server.take(ids[2]);
		server.deliver(ids[2]);
		server.take(ids[3]);
		server.fail(ids[3]);
		server.timeOut(ids[4]);
		MainActivity activity = home(server);
		openOrders(activity);
		// fee, status, then the shown buttons: action, +3, +5, call
		String[][] tabs = { { "14 超时无人接单 重新发布", "10 等待接单 取消订单 +3 +5" }, { "11 已接单 call" },
				{ "13 配送失败", "12 已送达" } };
		for (int t = 0; t < 3; t++) {
			tab(activity, t);
			List<String> shown = new ArrayList<String>();
			for (View row : rows(activity, t)) {
				// The fee text may carry other characters; replaceAll keeps only its digits, so
				// "10" can be compared.
				String fee = ((TextView) row.findViewById(R.id.item_order_fee)).getText().toString();
				TextView action = (TextView) row.findViewById(R.id.item_order_action);
				// The row summary is fee, status, then action text, +3, +5 and call, each added
				// only when its view is visible.
				shown.add(fee.replaceAll("\\D", "") + " " + status(row)
						+ (action.getVisibility() == View.VISIBLE ? " " + action.getText() : "")
						+ (row.findViewById(R.id.item_order_add3).getVisibility() == View.VISIBLE ? " +3" : "")
						+ (row.findViewById(R.id.item_order_add5).getVisibility() == View.VISIBLE ? " +5" : "")
						+ (row.findViewById(R.id.item_order_call).getVisibility() == View.VISIBLE ? " call" : ""));
			}
			// Rows are compared in their shown order. Tab 0 holds the timed-out and the waiting
			// order, tab 1 the taken one with its call button, and tab 2 the failed and the
			// delivered one.
			assertEquals(String.join(", ", tabs[t]), String.join(", ", shown));
		}
		// only a taken order's status leads to the courier
		tab(activity, 0);
		// The status of the waiting order (fee 10) is clicked. The second after it must start no
		// activity.
		row(activity, 0, "10").findViewById(R.id.item_order_status).performClick();
		idle(1000);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// taken meanwhile: the refused cancel says why
		server.take(ids[0]);
		// The row is not refreshed after the take, so it still offers cancel. The cancel reaches
		// the server, which refuses it, and the app shows the server's reason.
		row(activity, 0, "10").findViewById(R.id.item_order_action).performClick();
		OrderJobsTest.confirm("您确定要取消订单吗？");
		Screens.idleUntil(() -> "订单当前状态不能取消".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Two requests in flight at once: each reply reaches its handler as its own type. */
	@Test
	public void overlappingRequestsKeepTheirOwnReplies() throws Exception {
		server.addShop(USER, "secret", "2", "30.27", "120.15");
		List<String> got = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper(),
				msg -> got.add(msg.what + " " + msg.obj.getClass().getSimpleName()));
		RequestParams orders = new RequestParams();
		orders.addBodyParameter("param", MyOrderRequest.getParam(USER, "secret", "0"));
		// The order list request goes out with what = 1 and the courier request with what = 7. The
		// second is sent before the first can have answered.
		RequestSender.postRequest(orders, RuntimeEnvironment.getApplication(), LekuaisongApi.ORDERLIST,
				MyOrderResponse.class, handler, 1);
		RequestParams courier = new RequestParams();
		courier.addBodyParameter("param", CourierRequest.getParam(USER, "secret", "1"));
		RequestSender.postRequest(courier, RuntimeEnvironment.getApplication(), LekuaisongApi.DELIVERYUSERINFO,
				CourierResponse.class, handler, 7);
		Screens.idleUntil(() -> got.size() == 2);
		// Compared as sets because the two replies may arrive in either order.
		assertEquals(new HashSet<String>(Arrays.asList("1 MyOrderResponse", "7 CourierResponse")),
				new HashSet<String>(got));
	}

	@Test
	public void emptyStateRetryRefreshAndLoadMore() throws Exception {
		MainActivity activity = home(server);
		// Changes the account's password on the server after the app has logged in, so the order
		// list request is refused.
		server.addShop(USER, "changed elsewhere", "2", "30.27", "120.15");
		openOrders(activity);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// On the refusal, the empty-state layout shows and the list layout stays hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_myorder).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_myorder).getVisibility());

		server.addShop(USER, "secret", "2", "30.27", "120.15");
		String newest = null;
		// 21 orders, one more than the first page holds; the last one added is the newest.
		for (int i = 1; i <= 21; i++) {
			newest = server.addOrder(USER, String.valueOf(i), OrderJobsTest.SOUND);
		}
		// The empty state's retry button loads the list again, now with the right password.
		activity.findViewById(R.id.iv_wifi).performClick();
		ListView list = page(activity, 0);
		// The list counts two rows beyond its orders, so 2 + 20 means a full first page of 20.
		Screens.idleUntil(() -> list.getCount() == 2 + 20);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_myorder).getVisibility());

		// the courier takes the newest order; pulling the list down shows it under "taken"
		server.take(newest);
		// Down at y 10, a move to 400 and up at 400 pull far enough to refresh. The newest order
		// leaves tab 0, which then shows 19 orders.
		pull(list, MotionEvent.ACTION_DOWN, 10);
		pull(list, MotionEvent.ACTION_MOVE, 400);
		pull(list, MotionEvent.ACTION_UP, 400);
		Screens.idleUntil(() -> list.getCount() == 2 + 19);
		tab(activity, 1);
		assertEquals("已接单", status(row(activity, 1, "21")));

		// at the end of the list, "load more" brings the 21st order
		tab(activity, 0);
		// Scrolling to the last row shows the footer. Clicking it loads the next page, which holds
		// the order that did not fit, so the count is back at 20.
		list.setSelection(list.getCount() - 1);
		idle(0);
		list.findViewById(com.velnora.resource.IdRes.xlistview_footer_content).performClick();
		Screens.idleUntil(() -> list.getCount() == 2 + 20);
	}

	/** A finger on the list at height y: pulled far enough down, the list refreshes. */
	private static void pull(ListView list, int action, float y) {
		// Down time and event time are both 0 and x is fixed at 100, so only the action and the
		// height change between calls.
		MotionEvent e = MotionEvent.obtain(0, 0, action, 100, y, 0);
		list.dispatchTouchEvent(e);
		// The event is handed back to MotionEvent's pool once the list has handled it.
		e.recycle();
	}
}
