/*
 * Builds MenuActivity with no intent extras and an empty city id, then checks the logged-out
 * header, the hidden bottom bar and that the first list page arrives with ten rows.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.activity.Gestures.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.util.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher opens logged out on the first page of companies. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest extends ServerTest {
	@Before
	public void setUp() {
		// Config.CityId is static and other tests set it to a city, so it is reset before each
		// run.
		Config.CityId = "";
	}

	@Test
	public void opensLoggedOutWithTheFirstPageOfCompanies() {
		MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertEquals("请登录", ((TextView) activity.findViewById(R.id.userName)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_bottom).getVisibility());

		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.user_distance_date_list)).getRefreshableView();
		// The list fills from a network answer, so the test waits until it holds ten rows.
		TestSupport.waitFor(() -> rows(list) == 10);
		// Child 1 is read rather than child 0 because the list keeps a header view in front of the
		// first data row.
		TextView firstName = (TextView) list.getChildAt(1).findViewById(R.id.list_nickname);
		assertTrue(firstName.getText().length() > 0);
	}
}
