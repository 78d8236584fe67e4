/*
 * Opens ShiJiInfoFreagmentActivity for designer "201" and checks the loaded profile text and the
 * six case rows. It then checks that both the first case's image and imageView2 open
 * PhotoListActivity with type 2 for this designer, and that both booking buttons open
 * DecorateInfoActivity with type "3". A second test checks that the share button sends to a chat.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.domain.UserDomain;
import com.gardatra.user.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A designer's page: what it shows and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class ShiJiInfoFreagmentActivityTest extends ServerTest {
	@Before
	public void setUp() {
		// A user with id "1" is set on the static Config before the activity is built.
		Config.userData = new UserDomain();
		Config.userData.setId("1");
	}

	@Test
	public void showsTheDesignerAndOpensTheirPhotosAndABooking() {
		ShiJiInfoFreagmentActivity activity = Robolectric.buildActivity(ShiJiInfoFreagmentActivity.class,
				new Intent().putExtra("id", "201")).setup().get();
		final TextView name = (TextView) activity.findViewById(R.id.nickname);
		// The name is filled in by a network answer, so the test waits for it before reading any
		// field.
		TestSupport.waitFor(() -> name.getText().length() > 0);
		assertEquals("李明", name.getText().toString());
		assertEquals("金陵美居装饰有限公司", ((TextView) activity.findViewById(R.id.company_name)).getText().toString());
		assertEquals("江苏省南京市玄武区中山路10号", ((TextView) activity.findViewById(R.id.address)).getText().toString());
		assertEquals("李明，从事室内设计3年，擅长现代简约风格。", ((TextView) activity.findViewById(R.id.intro)).getText().toString());
		ListView cases = (ListView) activity.findViewById(R.id.listView1);
		assertEquals(6, cases.getAdapter().getCount());

		cases.getChildAt(0).findViewById(R.id.imageView1).performClick();
		// The case row starts the photo list through the application context, so its intent is
		// read from the application's shadow, while the imageView2 intent is read from the
		// activity.
		Intent photos = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		activity.findViewById(R.id.imageView2).performClick();
		// Both intents must carry type 2 and the designer's id, so either tap opens the same photo
		// list.
		for (Intent intent : new Intent[] { photos, shadowOf(activity).getNextStartedActivity() }) {
			assertEquals(PhotoListActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(2, intent.getIntExtra("type", 0));
			assertEquals("201", intent.getStringExtra("id"));
		}

		// Each button's intent is taken right after its click, so the two checks see separate
		// intents.
		for (int button : new int[] { R.id.find_sj, R.id.button1 }) {
			activity.findViewById(button).performClick();
			Intent booking = shadowOf(activity).getNextStartedActivity();
			assertEquals(DecorateInfoActivity.class.getName(), booking.getComponent().getClassName());
			assertEquals("3", booking.getStringExtra("type"));
			assertEquals("201", booking.getStringExtra("id"));
		}
	}

	@Test
	public void theShareButtonSharesToAChat() {
		ShiJiInfoFreagmentActivity activity = Robolectric.buildActivity(ShiJiInfoFreagmentActivity.class,
				new Intent().putExtra("id", "201")).setup().get();
		activity.findViewById(R.id.shareButton1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wc_friend).performClick();
		assertEquals(1, ShareWcActivityTest.sent().size());
		assertTrue(ShareWcActivityTest.sent().get(0).contains("scene session, url " + SettingMadeZxingActivityTest.SHARED_PAGE));
	}
}
