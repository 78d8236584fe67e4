/*
 * Sets a user with id 1 and opens company pages by id against the test server. Company 101 must
 * show its name, logo, address, intro, four attribute rows and twelve cases, and lead to the map,
 * two booking buttons and the case photo list. Company 113 shows the placeholder intro with no
 * rows and no case adapter. Company 102's star toggles its saved state and keeps it across
 * reopening.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.activity.TenderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowToast;

/** A company's page: what it shows, where it leads, saving it as a favourite. */
@RunWith(RobolectricTestRunner.class)
public class CompanyInfoFreagmentActivityTest extends ServerTest {
	@Before
	public void setUp() {
		Config.userData = new UserDomain();
		Config.userData.setId("1");
	}

	/** Opens the page of this company and waits for its answer. */
	private static CompanyInfoFreagmentActivity open(String id) {
		CompanyInfoFreagmentActivity activity = Robolectric.buildActivity(CompanyInfoFreagmentActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		final TextView name = (TextView) activity.findViewById(R.id.nickname);
		// A non-empty name is the sign that the company detail has arrived; the other fields are
		// read only after it.
		TestSupport.waitFor(() -> name.getText().length() > 0);
		return activity;
	}

	@Test
	public void showsTheCompanyAndOpensItsMapItsCasesAndABooking() {
		CompanyInfoFreagmentActivity activity = open("101");
		assertEquals("金陵美居装饰有限公司", text(activity, R.id.nickname));
		final ImageView logo = (ImageView) activity.findViewById(R.id.headImg_rl_wrap);
		// The logo loads after the text. The wait ends only when the image holds a bitmap whose
		// top-left pixel has the expected colour, which tells this company's logo apart from any
		// earlier drawable.
		TestSupport.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(0, 0) == 0xffd87777); // logo_101
		assertEquals("江苏省南京市玄武区中山路10号", text(activity, R.id.address));
		assertEquals("金陵美居装饰成立于2005年，专注家庭装修设计与施工，提供从设计到完工的一站式服务。", text(activity, R.id.message));
		LinearLayout natures = (LinearLayout) activity.findViewById(R.id.company_natrue_layput);
		assertEquals(4, natures.getChildCount());
		assertEquals("公司规模", text(natures.getChildAt(0), R.id.companynatruename));
		assertEquals("20-50人", text(natures.getChildAt(0), R.id.companynatruevalue));

		activity.findViewById(R.id.userList_id).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(DisplayPositionActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("江苏省南京市玄武区中山路10号", map.getStringExtra("addr"));

		// Both buttons must start the same booking screen, with type "2" and this company's id.
		for (int button : new int[] { R.id.find_sj, R.id.button1 }) {
			activity.findViewById(button).performClick();
			Intent booking = shadowOf(activity).getNextStartedActivity();
			assertEquals(DecorateInfoActivity.class.getName(), booking.getComponent().getClassName());
			assertEquals("2", booking.getStringExtra("type"));
			assertEquals("101", booking.getStringExtra("id"));
		}

		ListView cases = (ListView) activity.findViewById(R.id.listView1);
		// The adapter holds all twelve cases, though only the first laid-out row is tapped.
		assertEquals(12, cases.getAdapter().getCount());
		cases.getChildAt(0).findViewById(R.id.imageView1).performClick();
		// The case image starts its screen through the application context, so that shadow holds
		// the intent.
		Intent photos = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PhotoListActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(1, photos.getIntExtra("type", 0));
		assertEquals("101", photos.getStringExtra("id"));
	}

	@Test
	public void aCompanyThatFilledInNothingShowsThePlaceholderIntroAndNoRows() {
		CompanyInfoFreagmentActivity activity = open("113");
		assertEquals("这个家伙很懒，什么也没留下", text(activity, R.id.message));
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.company_natrue_layput)).getChildCount());
		// A company with no cases gets no adapter at all, not an empty one.
		assertNull(((ListView) activity.findViewById(R.id.listView1)).getAdapter());
	}

	@Test
	public void savingTogglesTheFavouriteAndReopeningKeepsIt() {
		CompanyInfoFreagmentActivity activity = open("102");
		// The star is the background of the image view: sc_icon while unsaved, xz once saved.
		assertEquals(R.drawable.sc_icon, star(activity));
		activity.findViewById(R.id.sc_layout).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.xz, star(activity));

		activity = open("102");
		assertEquals(R.drawable.xz, star(activity));
		activity.findViewById(R.id.sc_layout).performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.sc_icon, star(activity));
		// A fresh page reading sc_icon shows the cancel reached the server too, and company 102
		// ends the test unsaved.
		assertEquals(R.drawable.sc_icon, star(open("102")));
	}

	private static int star(CompanyInfoFreagmentActivity activity) {
		// Robolectric's drawable shadow records which resource the drawable was created from, so
		// icons are compared by resource id rather than by pixels.
		return shadowOf(((ImageView) activity.findViewById(R.id.sc_image)).getBackground()).getCreatedFromResId();
	}
}
