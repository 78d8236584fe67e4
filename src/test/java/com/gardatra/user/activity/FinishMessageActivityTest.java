/*
 * Walks the profile-completion screen for user "1". Pressing next with no name shows the
 * required-field toast and opens nothing. Then a name and intro are entered, and a cropped gallery
 * picture is uploaded until Config.userData holds a cover address. Next then opens the menu with
 * isLogin set. The server's saved profile and the menu's shown name are checked against what was
 * entered.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.activity.TenderSteps.input;
import static com.gardatra.user.activity.TenderSteps.pickCropped;
import static com.gardatra.user.activity.TenderSteps.picture;
import static com.gardatra.user.activity.TenderSteps.server;
import static com.gardatra.user.activity.TenderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.domain.UserDomain;
import com.gardatra.user.util.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FinishMessageActivityTest extends ServerTest {
	@Test
	public void theProfileIsCompletedAndTheMenuOpensLoggedIn() throws Exception {
		Config.userData = new UserDomain();
		Config.userData.setId("1");
		FinishMessageActivity finish = Robolectric.buildActivity(FinishMessageActivity.class).setup().get();
		finish.findViewById(R.id.next).performClick();
		assertEquals("名称为必填项，不能为空", ShadowToast.getTextOfLatestToast());
		// No screen was opened after the failed check.
		assertNull(shadowOf(finish).getNextStartedActivity());

		input(finish, R.id.finish_company_Name_layout, "小王");
		input(finish, R.id.finish_company_message, "想装修一套两居室");
		assertEquals("小王", text(finish, R.id.finish_company_Name_text));
		finish.findViewById(R.id.finish_hard_image).performClick();
		pickCropped(finish, picture("gallery", 0xc8783c));
		// The upload finishes later; the cover address appears on Config.userData when it does.
		TestSupport.waitFor(() -> Config.userData.getCover() != null);
		assertTrue(Config.userData.getCover().startsWith("http://test.example/index.php/upload/"));

		finish.findViewById(R.id.next).performClick();
		// peek leaves the Intent queued, so getNextStartedActivity below still returns it.
		TestSupport.waitFor(() -> shadowOf(finish).peekNextStartedActivity() != null);
		Intent menu = shadowOf(finish).getNextStartedActivity();
		assertTrue(menu.getBooleanExtra("isLogin", false));
		JSONObject saved = server("api/user/info?id=1").getJSONObject("info");
		assertEquals("小王", saved.getString("username"));
		assertEquals("想装修一套两居室", saved.getString("intro"));
		// The server holds the same address that the upload put in Config.
		assertEquals(Config.userData.getCover(), saved.getString("cover"));
		MenuActivity shown = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
		assertEquals("小王", text(shown, R.id.userName));
	}
}
