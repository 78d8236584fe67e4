/*
 * Tests the company list on the menu's first page against the test server, with Config set to 南京市
 * before each test. It covers the distance and money tabs that swap which PullToRefreshListView is
 * shown, answers that arrive only after the tab has switched, the empty layout, and paging by pull
 * up and pull down.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.TestSupport.waitFor;
import static com.gardatra.user.activity.Gestures.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.domain.CompanyUserInfo;
import com.gardatra.user.util.Config;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu's first page: the companies of the chosen city (11 in 南京市 3201, none in 无锡市 3202). */
@RunWith(RobolectricTestRunner.class)
public class UserListFreagmentTest extends ServerTest {
	/**
	 * Config's city fields are static, so each test starts from 3201 here; a test wanting another
	 * city changes CityId after this and before building the menu.
	 */
	@Before
	public void setUp() {
		Config.CityId = "3201";
		Config.CityName = "南京市";
	}

	@Test
	public void eachTabButtonLoadsItsListAndARowOpensThatCompany() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		PullToRefreshListView distance = menu.findViewById(R.id.user_distance_date_list);
		PullToRefreshListView money = menu.findViewById(R.id.user_money_date_list);
		// The first page holds 10 of the city's 11 companies.
		waitFor(() -> rows(distance.getRefreshableView()) == 10);
		assertEquals(View.GONE, money.getVisibility());

		menu.findViewById(R.id.money_btn).performClick();
		assertEquals(View.GONE, distance.getVisibility());
		assertEquals(View.VISIBLE, money.getVisibility());
		ListView list = money.getRefreshableView();
		waitFor(() -> rows(list) == 10);
		TestSupport.idleFor(50);
		// The money list is ordered by the number of cases (101 has the most), the distance list is not.
		assertEquals("101", ((CompanyUserInfo) distance.getRefreshableView().getItemAtPosition(1)).getUid());
		// The first company sits at position 1, not 0; subtracting the first visible position
		// turns that position into a child index of the ListView.
		list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 1);
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(CompanyInfoFreagmentActivity.class.getName(), started.getComponent().getClassName());
		// The row's uid travels as the id extra, so the started screen and the item at position 1
		// must agree.
		assertEquals("102", started.getStringExtra("id"));
		assertEquals("102", ((CompanyUserInfo) list.getItemAtPosition(1)).getUid());

		menu.findViewById(R.id.distance_btn).performClick();
		assertEquals(View.VISIBLE, distance.getVisibility());
		assertEquals(View.GONE, money.getVisibility());
	}

	@Test
	public void aTabSwitchedBeforeTheAnswerFillsBothLists() {
		MenuActivity menu;
		synchronized (server) { // the server answers once the test lets it go: both requests are out
			menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
			menu.findViewById(R.id.money_btn).performClick();
		}
		ListView distance = ((PullToRefreshListView) menu.findViewById(R.id.user_distance_date_list)).getRefreshableView();
		ListView money = ((PullToRefreshListView) menu.findViewById(R.id.user_money_date_list)).getRefreshableView();
		// Both lists must fill, not only the one shown when the answers came.
		waitFor(() -> rows(distance) == 10 && rows(money) == 10);
	}

	@Test
	public void aCityWithNoCompaniesShowsTheEmptyLayout() {
		Config.CityId = "3202";
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		waitFor(() -> menu.findViewById(R.id.null_data_layout).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(((PullToRefreshListView) menu.findViewById(R.id.user_distance_date_list)).getRefreshableView()));
	}

	@Test
	public void pullUpStopsAfterAShortPageAndPullDownStartsAgainFromPageOne() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		PullToRefreshListView pull = menu.findViewById(R.id.user_distance_date_list);
		ListView list = pull.getRefreshableView();
		waitFor(() -> rows(list) == 10);
		Gestures.pullUp(pull);
		// The second page brings only the 11th company; being shorter than a page, it ends paging,
		// so the mode drops to PULL_FROM_START.
		waitFor(() -> rows(list) == 11);
		assertEquals(Mode.PULL_FROM_START, pull.getMode());
		Gestures.pullUp(pull);
		// A fixed idle, not waitFor, because the point is that nothing more arrives.
		TestSupport.idleFor(300);
		assertEquals(11, rows(list));

		Gestures.pullDown(pull);
		// Pull down goes back to page one only, dropping the 11th row, and gives pull up back
		// through Mode.BOTH.
		waitFor(() -> rows(list) == 10);
		assertEquals(Mode.BOTH, pull.getMode());
		assertEquals("101", ((CompanyUserInfo) list.getItemAtPosition(1)).getUid());
		Gestures.pullUp(pull);
		waitFor(() -> rows(list) == 11);
	}
}
