/*
 * Drives the province, city and county wheels of WheelViewChooseAddressActivity against the test
 * server, which sends each level's list on request. One test sends the picked city back to the
 * menu, which must switch Config to it and reload the company list; one turns the province wheel
 * and then the city wheel while the new province's cities are held back; one checks that sure
 * refuses a choice without a city and keeps the picker open.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.TestSupport.waitFor;
import static com.gardatra.user.activity.Gestures.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.domain.CompanyUserInfo;
import com.gardatra.user.util.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The city picker: province, city and county wheels (江苏省 > 南京市 无锡市 苏州市 > ...). */
@RunWith(RobolectricTestRunner.class)
public class WheelViewChooseAddressActivityTest extends ServerTest {
	/**
	 * Config's city is static; setting 南京市 here gives each test the same starting city.
	 */
	@Before
	public void setUp() {
		Config.CityId = "3201";
		Config.CityName = "南京市";
	}

	/** Turns the wheel to item n once its items have come (before that it stays at 0, "---"). */
	private static void pick(WheelView wheel, int n) {
		waitFor(() -> {
			// The turn is by the distance still left from the current item, so repeating the check
			// keeps aiming at n whatever item the wheel shows.
			Gestures.turn(wheel, n - wheel.getCurrentItem());
			return wheel.getCurrentItem() == n;
		});
	}

	@Test
	public void thePickedCityComesBackAndTheCompanyListReloadsForIt() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) menu.findViewById(R.id.user_distance_date_list)).getRefreshableView();
		waitFor(() -> rows(list) == 10);
		menu.findViewById(R.id.where_title_layout).performClick();
		IntentForResult asked = shadowOf(menu).getNextStartedActivityForResult();
		WheelViewChooseAddressActivity picker = Robolectric
				.buildActivity(WheelViewChooseAddressActivity.class, asked.intent).setup().get();
		// These land on 江苏省, then its third city 苏州市, then 姑苏区, as the assert on the result shows.
		pick(picker.findViewById(R.id.choose_Province), 1);
		pick(picker.findViewById(R.id.choose_city), 3);
		pick(picker.findViewById(R.id.choose_sub), 2);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("江苏省 苏州市 姑苏区 3205 320508", result.getStringExtra("province") + " "
				+ result.getStringExtra("city") + " " + result.getStringExtra("county") + " "
				+ result.getStringExtra("id") + " " + result.getIntExtra("countyId", 0));

		// Hands the result to the menu as Android would when the picker finishes; the menu must
		// then switch Config and its title to 苏州市 and reload.
		shadowOf(menu).receiveResult(asked.intent, Activity.RESULT_OK, result);
		assertEquals("3205", Config.CityId);
		assertEquals("苏州市", ((TextView) menu.findViewById(R.id.where_title)).getText().toString());
		assertEquals(31.298886, Config.editLat, 1e-9);
		// 3205 has one company on the server, so the reloaded list shrinks from 10 rows to 1.
		waitFor(() -> rows(list) == 1);
		assertEquals("姑苏园林装饰有限公司", ((CompanyUserInfo) list.getItemAtPosition(1)).getName());
	}

	@Test
	public void theCitiesOfANewProvinceReachTheCityWheelThoughItTurnedBeforeThey() {
		WheelViewChooseAddressActivity picker = Robolectric.buildActivity(WheelViewChooseAddressActivity.class).setup().get();
		WheelView province = picker.findViewById(R.id.choose_Province), city = picker.findViewById(R.id.choose_city);
		pick(province, 1);
		pick(city, 1);
		synchronized (server) { // 浙江省's cities are not back yet when the city wheel (江苏省's) turns
			Gestures.turn(province, 1);
			TestSupport.idleFor(50);
			Gestures.turn(city, 1);
			TestSupport.idleFor(50);
		}
		// Once 浙江省's cities arrive the city wheel must be back at item 0, whatever turn it got
		// while 江苏省's list still showed.
		waitFor(() -> city.getCurrentItem() == 0);
		pick(city, 1);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("浙江省 杭州市", result.getStringExtra("province") + " " + result.getStringExtra("city"));
	}

	@Test
	public void confirmingWithoutACityAsksForOne() {
		WheelViewChooseAddressActivity picker = Robolectric.buildActivity(WheelViewChooseAddressActivity.class).setup().get();
		pick(picker.findViewById(R.id.choose_Province), 0);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("切换城市需要精确到市", ShadowToast.getTextOfLatestToast());
		pick(picker.findViewById(R.id.choose_Province), 2);
		// Cleared so the second assert sees a toast from the second press, not the one left from
		// the first.
		ShadowToast.reset();
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("切换城市需要精确到市", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
	}
}
