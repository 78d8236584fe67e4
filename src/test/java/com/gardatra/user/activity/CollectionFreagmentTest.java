/*
 * Sets a signed-in user and an empty city, opens the menu's favourites page, and expects all three
 * counters at (0) and an empty designer list. With the menu stopped, it saves a company, a
 * designer and a photo from their own screens, then brings the menu back. Each counter must then
 * read (1), each list must show one row that opens the saved item, and the photo row must open the
 * viewer at that photo.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.domain.UserDomain;
import com.gardatra.user.domain.cases;
import com.gardatra.user.util.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** My favourites: the counts, the three lists and what their rows open. */
@RunWith(RobolectricTestRunner.class)
public class CollectionFreagmentTest extends ServerTest {
	@Before
	public void setUp() {
		Config.userData = new UserDomain();
		Config.userData.setId("1");
		Config.userData.setUsername("测试用户");
		// CityId is static and outlives a single test, so it is reset here before each run.
		Config.CityId = "";
	}

	@Test
	public void countsAndListsWhatWasSavedOnThePagesAndOpensIt() {
		ActivityController<MenuActivity> menuController = Robolectric.buildActivity(MenuActivity.class,
				new Intent().putExtra("isLogin", true)).setup();
		MenuActivity menu = menuController.get();
		menu.findViewById(R.id.menu_sc_list_id).performClick();
		TestSupport.idleFor(100);
		assertCounts(menu, "(0)");
		menu.findViewById(R.id.designer_collect_layout).performClick();
		// Opened before anything is saved, the designer list must show its empty-data layout.
		assertEquals(View.VISIBLE, list(shadowOf(menu).getNextStartedActivity()).findViewById(R.id.null_data_layout).getVisibility());

		// Saved where a user saves them, away from the menu: a company's page, a designer's page, a photo's star.
		menuController.pause().stop();
		CompanyInfoFreagmentActivity company = Robolectric.buildActivity(CompanyInfoFreagmentActivity.class,
				new Intent().putExtra("id", "101")).setup().get();
		ShiJiInfoFreagmentActivity designer = Robolectric.buildActivity(ShiJiInfoFreagmentActivity.class,
				new Intent().putExtra("id", "201")).setup().get();
		final ListView photoList = ((PullToRefreshListView) Robolectric.buildActivity(PhotoListActivity.class,
				new Intent().putExtra("type", 2).putExtra("id", "201")).setup().get()
				.findViewById(R.id.user_distance_date_list)).getRefreshableView();
		final TextView companyName = (TextView) company.findViewById(R.id.nickname);
		final TextView designerName = (TextView) designer.findViewById(R.id.nickname);
		// The three screens load asynchronously. Saves are pressed only once both names are filled
		// and the photo list has at least two children, a header and one row.
		TestSupport.waitFor(() -> companyName.length() > 0 && designerName.length() > 0 && photoList.getChildCount() > 1);
		company.findViewById(R.id.sc_layout).performClick();
		designer.findViewById(R.id.sc_layout).performClick();
		// getChildAt counts laid-out children, so subtracting the first visible position turns
		// adapter position 1, the first row after the header, into a child index; with nothing
		// scrolled that is child 1.
		photoList.getChildAt(1 - photoList.getFirstVisiblePosition()).findViewById(R.id.scBtn).performClick();
		menuController.restart().start().resume();
		assertCounts(menu, "(1)");

		// Each row gives the name expected in the list, the activity its tap must start, and the
		// id that activity must receive.
		String[][] rows = { { "金陵美居装饰有限公司", CompanyInfoFreagmentActivity.class.getName(), "101" },
				{ "李明", ShiJiInfoFreagmentActivity.class.getName(), "201" } };
		int[] entries = { R.id.company_collect_layout, R.id.designer_collect_layout };
		for (int i = 0; i < 2; i++) {
			menu.findViewById(entries[i]).performClick();
			Intent listIntent = shadowOf(menu).getNextStartedActivity();
			assertEquals(CollectCompanyDesignerActivity.class.getName(), listIntent.getComponent().getClassName());
			CollectCompanyDesignerActivity activity = list(listIntent);
			ListView lv = (ListView) activity.findViewById(R.id.lv);
			assertEquals(View.GONE, activity.findViewById(R.id.null_data_layout).getVisibility());
			// One laid-out row means exactly one saved item of this kind.
			assertEquals(1, lv.getChildCount());
			assertEquals(rows[i][0], ((TextView) lv.getChildAt(0).findViewById(R.id.list_nickname)).getText().toString());
			lv.performItemClick(lv.getChildAt(0), 0, 0);
			Intent page = shadowOf(activity).getNextStartedActivity();
			assertEquals(rows[i][1], page.getComponent().getClassName());
			assertEquals(rows[i][2], page.getStringExtra("id"));
		}

		menu.findViewById(R.id.photos_collect_layout).performClick();
		Intent photosIntent = shadowOf(menu).getNextStartedActivity();
		assertEquals(CollectPhotosActivity.class.getName(), photosIntent.getComponent().getClassName());
		CollectPhotosActivity photos = Robolectric.buildActivity(CollectPhotosActivity.class, photosIntent).setup().get();
		ListView lv = (ListView) photos.findViewById(R.id.lv);
		assertEquals(1, lv.getChildCount());
		lv.getChildAt(0).findViewById(R.id.imageView_info).performClick();
		// The photo tap is started through the application context, so the intent is read from the
		// application's shadow rather than the list activity's.
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<cases> pictures = (ArrayList<cases>) viewer.getSerializableExtra("image_urls");
		// The viewer gets the whole list and the tapped index. A missing index falls back to -1,
		// and get(-1) then throws, so the test fails.
		assertEquals("1", pictures.get(viewer.getIntExtra("image_index", -1)).getId());
		assertEquals("http://test.example/index.php/img/case_1.png", pictures.get(0).getTop());
	}

	/**
	 * Asserts that the company, designer and photo counters all show the same text.
	 */
	private static void assertCounts(MenuActivity menu, String count) {
		for (int id : new int[] { R.id.sc_company_num, R.id.sc_designer_num, R.id.sc_photo_num }) {
			assertEquals(count, ((TextView) menu.findViewById(id)).getText().toString());
		}
	}

	private static CollectCompanyDesignerActivity list(Intent intent) {
		return Robolectric.buildActivity(CollectCompanyDesignerActivity.class, intent).setup().get();
	}
}
