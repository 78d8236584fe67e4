/*
 * Checks the standalone company list screen against the test server. The city and user go into the
 * static, shared Config before each activity is built. The first test checks the city label and
 * the distance list. It then checks the money list once that tab is clicked, and that the menu
 * button finishes the screen. The second holds the server back while the screen starts and the tab
 * switches, so both lists are requested before any answer. It then feeds a city-pick result and
 * expects the shown list to reload.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.TestSupport.waitFor;
import static com.gardatra.user.activity.Gestures.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatra.user.ServerTest;
import com.gardatra.user.domain.CompanyUserInfo;
import com.gardatra.user.domain.UserDomain;
import com.gardatra.user.util.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The company list as its own screen: it asks for the companies of 南京市 (3201). */
@RunWith(RobolectricTestRunner.class)
public class CompanyListsFreagmentActivityTest extends ServerTest {
	@Test
	public void startedByAnIntentItListsTheCompaniesOfItsCity() {
		// Config is static and shared by every test, so each test sets the user and city itself
		// before the screen is built.
		Config.userData = new UserDomain();
		Config.CityId = "3201";
		Config.CityName = "南京市";
		CompanyListsFreagmentActivity activity = Robolectric
				.buildActivity(CompanyListsFreagmentActivity.class, new Intent()).setup().get();
		// The city label shows Config.CityName as set above.
		assertEquals("南京市", ((TextView) activity.findViewById(R.id.where)).getText().toString());
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.user_distance_date_list)).getRefreshableView();
		// rows() leaves out the header and footer, so 10 counts only company rows.
		waitFor(() -> rows(list) == 10);
		// Position 1 is read as the first company, past the list's header row that rows()
		// discounts.
		assertEquals("金陵美居装饰有限公司", ((CompanyUserInfo) list.getItemAtPosition(1)).getName());

		activity.findViewById(R.id.money_btn).performClick();
		ListView money = ((PullToRefreshListView) activity.findViewById(R.id.user_money_date_list)).getRefreshableView();
		waitFor(() -> rows(money) == 10);

		activity.findViewById(R.id.menu).performClick();
		// Checked straight after the click, with no wait: the menu button finishes the screen at
		// once.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aTabSwitchedBeforeTheAnswerFillsBothListsAndAPickedCityReloadsTheShownOne() {
		Config.userData = new UserDomain();
		Config.CityId = "3201";
		CompanyListsFreagmentActivity activity;
		synchronized (server) { // the server answers once the test lets it go: both requests are out
			activity = Robolectric.buildActivity(CompanyListsFreagmentActivity.class, new Intent()).setup().get();
			activity.findViewById(R.id.money_btn).performClick();
		}
		ListView distance = ((PullToRefreshListView) activity.findViewById(R.id.user_distance_date_list)).getRefreshableView();
		ListView money = ((PullToRefreshListView) activity.findViewById(R.id.user_money_date_list)).getRefreshableView();
		// Both lists must fill, even though the tab switch came before any answer arrived.
		waitFor(() -> rows(distance) == 10 && rows(money) == 10);

		Config.CityId = "3205"; // as ChooseAddressActivity leaves it
		// Only the name travels in this result; the test supplies the new id through Config, set
		// just above.
		activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("cityName", "苏州市"));
		// The money tab, shown when the city changed, reloads to the one company of the new city;
		// waiting for 1 row also proves the old 10 were replaced.
		waitFor(() -> rows(money) == 1);
		assertEquals("姑苏园林装饰有限公司", ((CompanyUserInfo) money.getItemAtPosition(1)).getName());
	}
}
