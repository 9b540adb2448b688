/*
 * Checks the app's start against its backend's version check. With nothing answering, a fresh
 * install moves from WelcomeFragment to LoginFragment. The second test starts a local HttpServer
 * on the API port and holds each request in a queue. It tears the activity down and only then
 * answers, first with a 500 and then with a fail status, and idles the main looper so any callback
 * runs against the destroyed activity.
 */
package com.velnora.lekuaisong.shop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velnora.lekuaisong.shop.fragment.LoginFragment;
import com.velnora.lekuaisong.shop.fragment.WelcomeFragment;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** No backend answers: the failed version check leads a fresh install to the login screen. */
	@Test
	public void freshInstallGoesFromWelcomeToLogin() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();
		Screens.showing(activity, WelcomeFragment.class);
		controller.start().resume().visible();
		Screens.showing(activity, LoginFragment.class);
	}

	/** The version check fails, or is refused, after the user has left the app: nothing breaks. */
	@Test
	public void versionReplyAfterTheAppIsClosedIsDropped() throws Exception {
		final BlockingQueue<HttpExchange> asked = new LinkedBlockingQueue<HttpExchange>();
		HttpServer api = HttpServer.create(new InetSocketAddress("localhost",
				URI.create(LekuaisongApi.API_BASE).getPort()), 0);
		api.createContext("/", asked::add);
		api.start();
		try {
			for (String reply : new String[] { null, "{\"status\":\"fail\",\"message\":\"\"}" }) {
				ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
				// Waits up to 15 seconds for the first request the started activity makes; if none
				// comes, poll gives null and the test fails when it tries to reply.
				HttpExchange version = asked.poll(15, TimeUnit.SECONDS);
				controller.pause().stop().destroy();
				byte[] body = reply == null ? new byte[0] : reply.getBytes("UTF-8");
				// Length -1 sends the 500's headers with no body; the 200 declares the body's byte
				// length.
				version.sendResponseHeaders(reply == null ? 500 : 200, reply == null ? -1 : body.length);
				version.getResponseBody().write(body);
				version.close();
				// The sleep gives the client time to read the reply; idling the main looper then
				// runs whatever the client posted.
				Thread.sleep(500);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			// Stopping in finally frees the port even when a step throws.
			api.stop(0);
		}
	}
}
