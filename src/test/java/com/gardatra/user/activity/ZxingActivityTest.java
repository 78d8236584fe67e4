package com.gardatra.user.activity;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ZxingActivityTest {
	private AppServer server;

	@Before
	public void setUp() {
		server = AppServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void opensFromAnIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZxingActivity.class);
		ZxingActivity zxing = Robolectric.buildActivity(ZxingActivity.class, intent).setup().get();
		assertFalse(zxing.isFinishing());
	}
}
