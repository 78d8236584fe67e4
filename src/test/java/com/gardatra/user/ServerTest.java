package com.gardatra.user;

import org.junit.After;
import org.junit.Before;

import replacement.AppServer;

/** Each test talks to its own server replacement, filled afresh from the seed data. */
public abstract class ServerTest {
	protected AppServer server;

	@Before
	public void startServer() {
		server = AppServer.start();
	}

	@After
	public void stopServer() {
		// Stopped after each test, so the next test starts from fresh seed data.
		server.stop();
	}
}
