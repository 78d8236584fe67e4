/*
 * Tests the map that the company and designer list pages open, with a fixed city and own location
 * in Config. A helper starts the map from the Intent the list page started and advances time past
 * the marker delay. It then waits for ten markers after the MapView's three own views. Tapping the
 * markers must open each listed company or designer once. Tapping the own-location button twice
 * must add a single marker that opens nothing.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.TestSupport.waitFor;
import static com.gardatra.user.activity.Gestures.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.util.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The map of a list page: a marker a row (the MapView's own views are its first three children). */
@RunWith(RobolectricTestRunner.class)
public class MapUserListFragmentActvityTest extends ServerTest {
	@Before
	public void setUp() {
		// This location is the own one: after me_where the map's text reads 32.00000, 118.70000.
		Config.CityId = "3201";
		Config.lat = 32.0;
		Config.longi = 118.7;
	}

	/** Taps the ten list markers; answers the pages they open (class and id). */
	private static Set<String> tapMarkers(MapUserListFragmentActvity map, MapView view) {
		Set<String> opened = new HashSet<String>();
		// Markers start at child 3, after the MapView's three own views; there are ten, one per
		// list row.
		for (int i = 3; i < 3 + 10; i++) {
			view.getChildAt(i).performClick();
			Intent started = shadowOf(map).getNextStartedActivity();
			// Short class name plus id go into a set, so tapping order doesn't matter, but two
			// markers opening the same page would leave fewer than ten.
			opened.add(started.getComponent().getShortClassName() + " " + started.getStringExtra("id"));
		}
		return opened;
	}

	/** Opens the map that the list page asked for; it places its markers 200 ms on. */
	private static MapUserListFragmentActvity map(Activity list) {
		MapUserListFragmentActvity map = Robolectric
				.buildActivity(MapUserListFragmentActvity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// Advances the main looper past the 200 ms wait before the markers are placed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		MapView view = map.findViewById(R.id.bmapView);
		waitFor(() -> view.getChildCount() == 3 + 10);
		return map;
	}

	@Test
	public void theCompanyMapMarksEachRowOpensTheTappedCompanyAndAddsMeOnce() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) menu.findViewById(R.id.user_distance_date_list)).getRefreshableView();
		waitFor(() -> rows(list) == 10);
		menu.findViewById(R.id.map_user_list).performClick();
		MapUserListFragmentActvity map = map(menu);
		MapView view = map.findViewById(R.id.bmapView);
		// Before me_where, child 1's text starts with coordinates other than Config's.
		assertTrue(((TextView) view.getChildAt(1)).getText().toString().startsWith("32.03000, 118.76000"));
		Set<String> expected = new HashSet<String>();
		// Companies 101 to 110 fill the list's ten rows.
		for (int uid = 101; uid <= 110; uid++) {
			expected.add(".CompanyInfoFreagmentActivity " + uid);
		}
		assertEquals(expected, tapMarkers(map, view));

		map.findViewById(R.id.me_where).performClick();
		// A second tap adds nothing: 3 views, 10 markers and one own marker make 14.
		map.findViewById(R.id.me_where).performClick();
		assertEquals(3 + 11, view.getChildCount());
		assertTrue(((TextView) view.getChildAt(1)).getText().toString().startsWith("32.00000, 118.70000"));
		// Child 13 is the own-location marker, and tapping it opens no page.
		view.getChildAt(13).performClick();
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void aDesignerMarkerOpensThatDesigner() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.menu_sj_list_id).performClick();
		// Lets the designer fragment's view come up before it is read.
		TestSupport.idleFor(50);
		View page = menu.sjListFreagment.getView();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.user_distance_date_list)).getRefreshableView();
		waitFor(() -> rows(list) == 10);
		page.findViewById(R.id.map_user_list).performClick();
		MapUserListFragmentActvity map = map(menu);
		Set<String> expected = new HashSet<String>();
		// Designers 201 to 210 fill that list's ten rows.
		for (int uid = 201; uid <= 210; uid++) {
			expected.add(".ShiJiInfoFreagmentActivity " + uid);
		}
		assertEquals(expected, tapMarkers(map, map.findViewById(R.id.bmapView)));
	}
}
