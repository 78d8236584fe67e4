package com.gardatra.user.activity;

import static com.gardatra.user.TestSupport.waitFor;
import static com.gardatra.user.activity.TenderSteps.logIn;
import static com.gardatra.user.activity.TenderSteps.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import replacement.AppServer;

/** Uploading a picture (issue 6, job 5). */
@RunWith(RobolectricTestRunner.class)
public class UpdateImageActivityTest {
	private AppServer server;

	@Before
	public void start() {
		server = AppServer.start();
		logIn();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The first picture kept by a fresh server (it serves uploads as upload/1.png, 2.png, ...), or null. */
	private static byte[] firstUpload() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://test.example/index.php/upload/1.png").openConnection();
		if (c.getResponseCode() != 200) {
			return null;
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void showsThePictureAndSureUploadsIt() throws Exception {
		File file = picture("licence", 0x996633);
		UpdateImageActivity screen = Robolectric.buildActivity(UpdateImageActivity.class, new Intent().putExtra("file", file)).setup().get();
		assertNotNull(screen.findViewById(R.id.imageView1).getBackground());
		screen.findViewById(R.id.sure).performClick();
		waitFor(() -> {
			try {
				return firstUpload() != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertArrayEquals(Files.readAllBytes(file.toPath()), firstUpload());
	}
}
