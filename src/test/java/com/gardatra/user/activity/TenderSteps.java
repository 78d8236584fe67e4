package com.gardatra.user.activity;

import static com.gardatra.user.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardatra.user.callback.LoginAppCallback;
import com.gardatra.user.callback.MyActivityCallBackState;
import com.gardatra.user.tools.XutilsHttpClient;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.UrlHelpers;
import com.lidroid.xutils.http.client.HttpRequest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Steps the screen tests share: the seeded user, the menu, the screens a row asks, pictures, the server. */
final class TenderSteps {
	private TenderSteps() {
	}

	/** Logs the seeded account (cate 1, id 1) in through the server, with LoginActivity's callback. */
	static void logIn() {
		// Cleared first, so the wait below sees the user from this login's answer and not one left
		// by an earlier test.
		Config.userData = null;
		XutilsHttpClient.getInstence(RuntimeEnvironment.getApplication()).send(HttpRequest.HttpMethod.GET,
				UrlHelpers.generateDefaultHostUrl("api/user/login", UrlHelpers.generateStringArrs("mobile", "email", "pwd"),
						UrlHelpers.generateStringArrs("13800138000", "", "123456")),
				new LoginAppCallback(null, RuntimeEnvironment.getApplication(), false, new MyActivityCallBackState()));
		// The request answers asynchronously; this returns only once LoginAppCallback has set
		// Config.userData.
		waitFor(() -> Config.userData != null);
	}

	/** The menu after login, as LoginActivity.loginSuccess starts it. */
	static MenuActivity menu() {
		return Robolectric.buildActivity(MenuActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class).putExtra("isLogin", true)).setup().get();
	}

	/** The menu after login with the page of menu item itemId open. */
	static Fragment menuPage(int itemId) {
		MenuActivity menu = menu();
		menu.findViewById(itemId).performClick();
		// The page's view comes only after the click is handled, so wait for it before returning
		// the fragment now in the container.
		waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.framentLayout).getView() != null);
		return menu.getSupportFragmentManager().findFragmentById(R.id.framentLayout);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** What attribute row row of a request screen shows as chosen. */
	static String attr(Activity screen, int row) {
		// row is a child index inside decorate_natrue_layput; each child holds its chosen value in
		// companynatruevalue.
		return text(((ViewGroup) screen.findViewById(R.id.decorate_natrue_layput)).getChildAt(row), R.id.companynatruevalue);
	}

	/** Starts the screen that screen asked for (for a result), as Android would. */
	static <T extends Activity> T open(Activity screen, Class<T> type) {
		// peek leaves the request on the list, so answer() can still take it off later.
		IntentForResult asked = shadowOf(screen).peekNextStartedActivityForResult();
		return Robolectric.buildActivity(type, asked.intent).setup().get();
	}

	/** Hands what child finished with back to screen, which asked for it. */
	static void answer(Activity screen, Activity child) {
		// The child's result code and intent are what it passed to setResult; the request is taken
		// off the lists as it is answered.
		shadowOf(screen).receiveResult(take(screen), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The screen that screen asked for last (for a result), taken off both of Robolectric's lists of started screens. */
	private static Intent take(Activity screen) {
		// Robolectric records a started-for-result screen on both lists; popping only one would
		// leave it there for a later getNextStartedActivity.
		shadowOf(screen).getNextStartedActivity();
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	/** Taps a row that edits a text through InputActivity, types text and sends it. */
	static void input(Activity screen, int row, String text) {
		screen.findViewById(row).performClick();
		InputActivity input = open(screen, InputActivity.class);
		((EditText) input.findViewById(R.id.feedbookEdit)).setText(text);
		input.findViewById(R.id.send).performClick();
		answer(screen, input);
	}

	/** Takes a picture through DoTakePhoto's dialog, from the gallery, which answers with a file. */
	static void pickPicture(Activity screen, File picture) {
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_pic).performClick();
		Intent asked = take(screen);
		// Fails if the dialog's button opened anything other than a gallery pick.
		assertEquals(Intent.ACTION_PICK, asked.getAction());
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/** As pickPicture, for a DoTakePhoto that crops: the cropper then answers with a picture too. */
	static void pickCropped(Activity screen, File picture) throws Exception {
		pickPicture(screen, picture);
		Intent crop = take(screen);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(picture), crop.getData());
		// No cropper runs under Robolectric, so the test writes the cropped picture into the
		// EXTRA_OUTPUT file itself. The result intent is then empty: the app must read that file.
		picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xc8783c);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	/** A gallery whose pictures have no file path: it answers with no _data column and no row. */
	public static class PathlessGallery extends ContentProvider {
		static Cursor given;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// No _data column and no row; kept in given so a test can check that the app closed
			// the cursor.
			return given = new MatrixCursor(new String[] { "_display_name" });
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** As pickPicture, for a picture of PathlessGallery; returns its Uri. */
	static Uri pickPathless(Activity screen) {
		// Registers the provider under the authority of the Uri below; this must come before the
		// result, so the app's query reaches it.
		Robolectric.setupContentProvider(PathlessGallery.class, "pathless.gallery");
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_pic).performClick();
		Uri picture = Uri.parse("content://pathless.gallery/images/1");
		shadowOf(screen).receiveResult(take(screen), Activity.RESULT_OK, new Intent().setData(picture));
		return picture;
	}

	/** Presses the confirm button of the dialog on top. */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.sureDialog).performClick();
	}

	/** A small PNG picture file, as a gallery has. */
	static File picture(String name, int rgb) throws Exception {
		return picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png"), rgb);
	}

	/** Writes a small PNG picture to file. */
	static File picture(File file, int rgb) throws Exception {
		// 80 by 60 pixels, every one of them rgb.
		BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 80; x++)
			for (int y = 0; y < 60; y++)
				image.setRGB(x, y, rgb);
		// The folder may not exist yet, and ImageIO.write does not create it.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
		return file;
	}

	/** What the server answers now, asked directly (the test's own look, not the app's). */
	static JSONObject server(String pathAndQuery) throws Exception {
		return new JSONObject(new String(bytes(UrlHelpers.HOST + pathAndQuery), StandardCharsets.UTF_8));
	}

	/** Posts a form to the server directly (for data a test needs before the app looks). */
	static void post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(UrlHelpers.HOST + path).openConnection();
		// Turning output on makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// Reading the answer makes the request complete before the test goes on.
		c.getInputStream().readAllBytes();
	}

	/** The bytes the server serves at url, or null while it has none there. */
	static byte[] bytes(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		} catch (Exception e) {
			// Any failure, a 404 included, gives null, so a test can wait on bytes(url) != null
			// until the file is served.
			return null;
		}
	}
}
