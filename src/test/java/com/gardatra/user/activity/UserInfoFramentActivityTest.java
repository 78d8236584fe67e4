/*
 * Tests the profile page that the menu's user_image item opens, logged in as seeded user 1 against
 * the test server. The first test edits the nickname and intro through InputActivity, saves, and
 * checks the screen and what the server stored, then changes the avatar through the gallery and
 * crop steps. The others check that picking a city for the company list leaves the profile as it
 * was, and that the avatar reaches the crop step from a camera that answers with an empty Intent
 * and from a gallery whose query gives no file path.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.activity.TenderSteps.input;
import static com.gardatra.user.activity.TenderSteps.logIn;
import static com.gardatra.user.activity.TenderSteps.menuPage;
import static com.gardatra.user.activity.TenderSteps.pickCropped;
import static com.gardatra.user.activity.TenderSteps.pickPathless;
import static com.gardatra.user.activity.TenderSteps.picture;
import static com.gardatra.user.activity.TenderSteps.server;
import static com.gardatra.user.activity.TenderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.util.Config;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoFramentActivityTest extends ServerTest {
	@Before
	public void setUp() {
		logIn();
	}

	/**
	 * Read from the server directly, not through the app, so the asserts below see what was stored
	 * rather than what the screen keeps.
	 */
	private static JSONObject saved() throws Exception {
		return server("api/user/info?id=1").getJSONObject("info");
	}

	@Test
	public void myProfileShowsWhatTheServerHoldsAndSavesChanges() throws Exception {
		Fragment profile = menuPage(R.id.user_image);
		View page = profile.getView();
		Activity menu = profile.getActivity();
		// The page fills itself from the server, so the test waits for the phone number before
		// reading the other fields.
		TestSupport.waitFor(() -> text(page, R.id.user_info_phone_text).equals("13800138000"));
		assertEquals("张先生", text(page, R.id.user_nickname));
		assertEquals("准备装修新房，想找靠谱的装修公司。", text(page, R.id.message));

		input(menu, R.id.edit_userName_layout, "张三");
		input(menu, R.id.intro_layout, "三室两厅，想要北欧风格");
		assertEquals("张三", text(page, R.id.user_nickname));
		View send = page.findViewById(R.id.send);
		assertTrue(send.isShown());
		send.performClick();
		TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the save the menu's own userName header, outside the profile page, shows the new
		// name too.
		assertEquals("张三", text(menu, R.id.userName));
		assertEquals("张三", saved().getString("username"));
		assertEquals("三室两厅，想要北欧风格", saved().getString("intro"));

		// Taken before the avatar change so the wait below can see Config.userData get a new
		// cover.
		String cover = Config.userData.getCover();
		page.findViewById(R.id.headImg_rl_wrap).performClick();
		pickCropped(menu, picture("gallery", 0xc8783c));
		TestSupport.waitFor(() -> !cover.equals(Config.userData.getCover()));
		assertTrue(Config.userData.getCover().startsWith("http://test.example/index.php/upload/"));
		assertEquals(Config.userData.getCover(), saved().getString("cover"));
	}

	@Test
	public void aCityPickedForTheCompanyListLeavesTheProfileAsItWas() {
		UserInfoFramentActivity.dialog = null; // as at a fresh start: no avatar dialog opened yet
		Fragment profile = menuPage(R.id.user_image);
		View page = profile.getView();
		Activity menu = profile.getActivity();
		TestSupport.waitFor(() -> text(page, R.id.user_nickname).equals("张先生"));
		menu.findViewById(R.id.menu_userList_layout).performClick();
		menu.findViewById(R.id.where_title_layout).performClick();
		// The picker is never built: the test answers the menu's request itself with the city and
		// id extras it expects back.
		IntentForResult asked = shadowOf(menu).getNextStartedActivityForResult();
		shadowOf(menu).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putExtra("city", "无锡市").putExtra("id", "3202"));
		assertEquals("无锡市", text(menu, R.id.where_title));
		assertEquals("张先生", text(page, R.id.user_nickname));
	}

	@Test
	public void anAvatarGoesToTheCropFromACameraThatAnswersWithNoUriAndFromAGalleryWithNoPath() {
		Fragment profile = menuPage(R.id.user_image);
		Activity menu = profile.getActivity();
		profile.getView().findViewById(R.id.headImg_rl_wrap).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_photo).performClick();
		Intent camera = shadowOf(menu).getNextStartedActivityForResult().intent;
		// An empty result Intent stands for a camera that gives back no Uri; the crop must then
		// use the EXTRA_OUTPUT Uri the camera was asked to write to.
		shadowOf(menu).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());

		profile.getView().findViewById(R.id.headImg_rl_wrap).performClick();
		Uri picture = pickPathless(menu);
		// The cursor must be closed even though it had neither a _data column nor a row.
		assertTrue(TenderSteps.PathlessGallery.given.isClosed());
		assertEquals(picture, shadowOf(menu).getNextStartedActivityForResult().intent.getData());
	}
}
