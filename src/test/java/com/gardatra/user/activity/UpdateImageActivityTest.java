/*
 * Logs the seeded user in before each test, starts UpdateImageActivity with a freshly drawn PNG in
 * its file extra, and checks that the picture is shown and that pressing sure uploads that exact
 * file.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.TestSupport.waitFor;
import static com.gardatra.user.activity.TenderSteps.bytes;
import static com.gardatra.user.activity.TenderSteps.logIn;
import static com.gardatra.user.activity.TenderSteps.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import com.gardatra.user.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Uploading a picture (issue 6, job 5). */
@RunWith(RobolectricTestRunner.class)
public class UpdateImageActivityTest extends ServerTest {
	@Before
	public void start() {
		logIn();
	}

	@Test
	public void showsThePictureAndSureUploadsIt() throws Exception {
		File file = picture("licence", 0x996633);
		UpdateImageActivity screen = Robolectric.buildActivity(UpdateImageActivity.class, new Intent().putExtra("file", file)).setup().get();
		assertNotNull(screen.findViewById(R.id.imageView1).getBackground());
		screen.findViewById(R.id.sure).performClick();
		String first = "http://test.example/index.php/upload/1.png"; // where a fresh server keeps its first upload
		// bytes answers null until the server holds something at that address, so this waits for
		// the upload to arrive; the bytes served must then equal the file on disk.
		waitFor(() -> bytes(first) != null);
		assertArrayEquals(Files.readAllBytes(file.toPath()), bytes(first));
	}
}
