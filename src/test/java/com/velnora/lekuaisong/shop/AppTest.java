/*
 * Starts a BackendServer before each test on the port of LekuaisongApi.API_BASE, where the app
 * sends its requests, and stops it after; subclasses reach it through server.
 */
package com.velnora.lekuaisong.shop;

import com.velnora.lekuaisong.backend.BackendServer;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

/** A job test: the backend stand-in runs in-process where the app's settings point. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected BackendServer server;

	@Before
	public void startServer() {
		server = BackendServer.start(URI.create(LekuaisongApi.API_BASE).getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
