/*
 * Checks the push features of the app: the push client id is bound to the account, and
 * pass-through messages become order-status notifications with sounds. newProcess resets the
 * static AppState fields before each test, so every test starts like a fresh process. It also
 * records every sound the MediaPlayer is asked to play in played. deliver sends a payload through
 * PushManager and returns the notification posted for it. queued reads the main looper's pending
 * messages, so the tests can see which retry task is scheduled. idle10s moves the clock to the
 * next retry.
 */
package com.velnora.lekuaisong.shop;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.MessageQueue;

import com.igexin.sdk.PushManager;
import com.velnora.lekuaisong.backend.BackendServer;
import com.velnora.lekuaisong.shop.fragment.HomeFragment;
import com.velnora.lekuaisong.shop.fragment.LoginFragment;
import com.velnora.lekuaisong.shop.fragment.SettingFragment;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Pushes: the push client id bound to the account, order-status messages as notifications. */
public class PushJobTest extends AppTest {
	private static final String USER = "13800001234";
	private static final String PASSWORD = "abc123";

	/**
	 * One entry per MediaPlayer data source, in the order they were set, so a test can count
	 * sounds and match each to its asset.
	 */
	private final List<DataSource> played = new ArrayList<DataSource>();
	private Context app;

	@Before
	public void newProcess() {
		// the static state a new process starts with; the push service's id comes on the first idle
		AppState.clientId = null;
		AppState.clientIdReceived = false;
		AppState.retryPending = false;
		AppState.soundEnabled = true;
		app = RuntimeEnvironment.getApplication();
		// a sound asset is known by its place in the package; every one of them plays
		DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
		// Every data source set on a player is recorded, and the default MediaInfo it returns lets
		// the player go on.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo();
		});
		// Runs before every test, so the account exists on the server before any login.
		server.addAccount(USER, PASSWORD);
	}

	/** The id came at the start, before the login. */
	@Test
	public void clientIdIsBoundToTheAccountAfterLogin() throws Exception {
		MainActivity activity = Screens.launch();
		Screens.showing(activity, LoginFragment.class);
		logIn(activity);
		// The id the push service saved to its "getui" preferences. The wait ends when the server
		// holds the same value as the account's client_id.
		final String id = app.getSharedPreferences("getui", Context.MODE_PRIVATE).getString("clientid", null);
		Screens.idleUntil(() -> id != null && id.equals(server.account(USER).get("client_id")));
	}

	/** The id after the login, then a server down and a refusing one: retried every 10 s. */
	@Test
	public void lateIdAndFailedBindingAreRetried() throws Exception {
		MainActivity activity = Screens.launch();
		Screens.showing(activity, LoginFragment.class);
		// Cleared after launch, because the push service may already have answered on the first
		// idle.
		AppState.clientId = null; // the push service has not answered yet
		AppState.clientIdReceived = false;
		logIn(activity);
		// Without an id, the login queues a retry task. One 10 s step later a retry is still
		// queued, because the id has still not come.
		assertNotNull(queued(LoginRetryTask.class));
		idle10s();
		assertNotNull(queued(LoginRetryTask.class));
		// Starting the push service gives the id. The wait also needs every xutils thread to have
		// finished, so the stop that follows cannot cut off the binding's reply.
		PushManager.getInstance().initialize(app);
		Screens.idleUntil(() -> AppState.clientId != null && AppState.clientId.equals(server.account(USER).get("client_id"))
				&& !requesting());

		// Each 10 s step runs the pending retry. Against a stopped server the binding fails and a
		// failure retry is queued.
		server.stop(); // the pending retry's binding fails, then a server without the account refuses it
		idle10s();
		Screens.idleUntil(() -> queued(LoginFailureRetryTask.class) != null);
		// A new server on the port of LekuaisongApi.API_BASE has no account. The retry's binding
		// is refused and a status retry is queued.
		server = BackendServer.start(URI.create(LekuaisongApi.API_BASE).getPort());
		idle10s();
		Screens.idleUntil(() -> queued(LoginStatusRetryTask.class) != null);
		server.addAccount(USER, PASSWORD);
		idle10s();
		// With the account added again, the next retry binds the same client id.
		Screens.idleUntil(() -> AppState.clientId.equals(server.account(USER).get("client_id")));
	}

	@Test
	public void orderStatusTypesPostTheirNotificationAndSound() throws Exception {
		Screens.launch();
		String[] texts = {"您有一笔订单已有快送骑士接单", "您有一笔订单已交易成功", "您有一笔订单交易失败", "您有一笔订单已超时无人接单"};
		String[] sounds = {"accept_order.wav", "order_succeed.wav", "order_defeated.wav", "order_timeout.wav"};
		// Types 1 to 4 map one-to-one to texts[type - 1] and sounds[type - 1]. The notification's
		// title, ticker, icon and tap intent are the same for every type.
		for (int type = 1; type <= 4; type++) {
			Notification n = deliver("{\"type\":\"" + type + "\"}");
			assertEquals("乐快送订单状态提醒", shadowOf(n).getContentTitle());
			assertEquals(texts[type - 1], shadowOf(n).getContentText());
			assertEquals("乐快送订单状态提醒", n.tickerText);
			assertEquals(R.drawable.logo, n.icon);
			ShadowPendingIntent tap = shadowOf(n.contentIntent);
			// A tap opens MainActivity with is_from_receiver set to true.
			assertTrue(tap.isActivityIntent());
			Intent intent = tap.getSavedIntent();
			assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
			assertTrue(intent.getBooleanExtra("is_from_receiver", false));
			long offset = app.getAssets().openFd(sounds[type - 1]).getStartOffset();
			// played.get(type - 1) holds only this type's sound, because each pass plays exactly
			// one.
			assertEquals(DataSource.toDataSource(String.valueOf(offset)), played.get(type - 1));
		}
		// An unknown type still posts a notification, but with no content text. It plays nothing,
		// so played keeps its four entries.
		Notification unknown = deliver("{\"type\":\"7\"}");
		assertNull(shadowOf(unknown).getContentText());
		assertEquals(4, played.size());
	}

	@Test
	public void nothingIsPostedWithoutTypeOrWithPushesOff() throws Exception {
		MainActivity activity = Screens.launch();
		Screens.showing(activity, LoginFragment.class);
		logIn(activity);
		// After login, a payload without a type posts nothing.
		assertNull(deliver("{\"order_id\":\"1\"}"));

		Screens.menu(activity, R.id.action_settings);
		Screens.showing(activity, SettingFragment.class);
		// Clicking the settings switch turns pushes off from the default state. After that even a
		// valid type posts nothing, and no sound plays in the whole test.
		Screens.click(activity, R.id.setting_push_switch);
		assertNull(deliver("{\"type\":\"1\"}"));
		assertTrue(played.isEmpty());
	}

	private void logIn(MainActivity activity) throws Exception {
		Screens.type(activity, R.id.login_username, USER);
		Screens.type(activity, R.id.login_password, PASSWORD);
		Screens.click(activity, R.id.login_btn);
		// Returns only once the home screen shows, so the login has been accepted.
		Screens.showing(activity, HomeFragment.class);
	}

	/** Delivers a pass-through message; checks its receipt and returns the notification posted, if any. */
	private Notification deliver(String payload) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing every notification first means getNotification(0) can only return one posted
		// for this payload; it returns null if none was posted.
		manager.cancelAll();
		int receipts = PushManager.getInstance().getReceipts().size();
		PushManager.getInstance().sendPayload(app, payload.getBytes());
		shadowOf(getMainLooper()).idle();
		List<PushManager.Receipt> now = PushManager.getInstance().getReceipts();
		// Exactly one new receipt is recorded for the message, and it carries action id 90001.
		// This is checked even when nothing is posted.
		assertEquals(receipts + 1, now.size());
		assertEquals(90001, now.get(receipts).actionId);
		return shadowOf(manager).getNotification(0);
	}

	private static void idle10s() {
		// Moves the main looper's clock on 10 s and runs what comes due, which is one retry
		// period.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	/** Whether an HTTP request's thread is still running (a stopped server would cut its reply). */
	private static boolean requesting() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Matched by the class name's package, so any thread class of the xutils library
			// counts.
			if (thread.getClass().getName().startsWith("com.lidroid.xutils.")) {
				return true;
			}
		}
		return false;
	}

	/** The main looper's pending task of this kind, or null. */
	private static Object queued(Class<?> task) {
		MessageQueue queue = getMainLooper().getQueue();
		// Locked on the queue itself while its private mMessages list is walked, so the list
		// cannot change during the walk.
		synchronized (queue) {
			Message m = ReflectionHelpers.getField(queue, "mMessages");
			// Walks the chain through each message's private next field. The first message whose
			// callback is an instance of the class is returned.
			for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
				if (task.isInstance(m.getCallback())) {
					return m.getCallback();
				}
			}
		}
		return null;
	}
}
