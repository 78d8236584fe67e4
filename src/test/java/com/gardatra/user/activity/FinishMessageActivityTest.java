package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardatra.user.TestSupport;
import com.gardatra.user.domain.UserDomain;
import com.gardatra.user.util.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FinishMessageActivityTest {
	private AppServer server;

	@Before
	public void setUp() {
		server = AppServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** What api/user/info now answers for this user. */
	static JSONObject userInfo(String id) throws Exception {
		try (InputStream in = new URL("http://test.example/index.php/api/user/info?id=" + id).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("info");
		}
	}

	/** Writes a small picture to this file, as the gallery or the cropper would. */
	private static void writePicture(File file) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 60));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** In the picture dialog that is open, picks a picture from the gallery and crops it (DoTakePhoto with crop). */
	static void pickFromGallery(Activity screen) throws IOException {
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_pic).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(screen.getCacheDir(), "gallery.jpg");
		writePicture(picked);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		TestSupport.idleFor(50);
		Intent crop = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(picked), crop.getData());
		writePicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	/** Opens InputActivity from this row of the screen, types the text and sends it back. */
	static void enter(Activity screen, View row, String text) {
		row.performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		InputActivity input = Robolectric.buildActivity(InputActivity.class, open).setup().get();
		((EditText) input.findViewById(R.id.feedbookEdit)).setText(text);
		input.findViewById(R.id.send).performClick();
		shadowOf(screen).receiveResult(open, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		TestSupport.idleFor(50);
	}

	@Test
	public void theProfileIsCompletedAndTheMenuOpensLoggedIn() throws Exception {
		Config.userData = new UserDomain();
		Config.userData.setId("1");
		FinishMessageActivity finish = Robolectric.buildActivity(FinishMessageActivity.class).setup().get();
		finish.findViewById(R.id.next).performClick();
		assertEquals("名称为必填项，不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(finish).getNextStartedActivity());

		enter(finish, finish.findViewById(R.id.finish_company_Name_layout), "小王");
		enter(finish, finish.findViewById(R.id.finish_company_message), "想装修一套两居室");
		assertEquals("小王", ((TextView) finish.findViewById(R.id.finish_company_Name_text)).getText().toString());
		finish.findViewById(R.id.finish_hard_image).performClick();
		pickFromGallery(finish);
		TestSupport.waitFor(() -> Config.userData.getCover() != null);
		assertTrue(Config.userData.getCover().startsWith("http://test.example/index.php/upload/"));

		finish.findViewById(R.id.next).performClick();
		TestSupport.waitFor(() -> shadowOf(finish).peekNextStartedActivity() != null);
		Intent menu = shadowOf(finish).getNextStartedActivity();
		assertTrue(menu.getBooleanExtra("isLogin", false));
		JSONObject saved = userInfo("1");
		assertEquals("小王", saved.getString("username"));
		assertEquals("想装修一套两居室", saved.getString("intro"));
		assertEquals(Config.userData.getCover(), saved.getString("cover"));
		MenuActivity shown = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
		assertEquals("小王", ((TextView) shown.findViewById(R.id.userName)).getText().toString());
	}
}
