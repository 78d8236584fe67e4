/*
 * Drives the two map screens under Robolectric. The position screen opened from an address must
 * show a label ending in the zoom level and hide the map's third child. The address map must stay
 * visible and keep three children after its locate button. A company's address row must lead to a
 * position screen whose map gains a fourth child once a geocoder shadow resolves the address. That
 * shadow answers only two fixed addresses, so an unknown one leaves three children and a label at
 * zero coordinates.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.activity.TenderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.TextView;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The two address maps open on the map stand-in and run their code. */
@RunWith(RobolectricTestRunner.class)
public class AddressMapsTest extends ServerTest {
	@Test
	public void opensTheMapZoomedInWithoutZoomButtons() {
		DisplayPositionActivity position = Robolectric.buildActivity(DisplayPositionActivity.class,
				new Intent().putExtra("addr", "江苏省南京市玄武区中山路10号")).setup().get();
		MapView map = position.findViewById(R.id.bmapView);
		// Child 1 of the map view is read as a TextView; its text is expected to end with the zoom
		// level "14级".
		assertTrue(((TextView) map.getChildAt(1)).getText().toString().endsWith("14级"));
		// Child 2 of the map view must be GONE right after setup.
		assertEquals(View.GONE, map.getChildAt(2).getVisibility());
		position.findViewById(R.id.menu).performClick();
		assertTrue(position.isFinishing());
	}

	@Test
	public void addressMapViewOpensFromAnIntentAndItsButtonDoesNotCrashIt() {
		AddressMapView addressMap = Robolectric.buildActivity(AddressMapView.class, new Intent()).setup().get();
		MapView map = addressMap.findViewById(R.id.bmapView);
		assertEquals(View.VISIBLE, map.getVisibility());
		addressMap.findViewById(R.id.me_where).performClick();
		// The locate click must leave the map with exactly three children: no child is added or
		// lost.
		assertEquals(3, map.getChildCount());
	}

	/** The device's geocoder, in this test: it knows the addresses of companies 101 and 102 only. */
	@Implements(Geocoder.class)
	public static class KnownAddressesGeocoder {
		/**
		 * Lookups match the whole address string exactly; any other string, even one differing
		 * only in spacing, finds nothing.
		 */
		private static final Map<String, double[]> POINTS = Map.of("江苏省南京市玄武区中山路10号", new double[] { 32.03, 118.76 },
				"江苏省南京市鼓楼区北京东路17号", new double[] { 32.036, 118.76 });

		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			List<Address> found = new ArrayList<Address>();
			double[] point = POINTS.get(locationName);
			if (point != null) {
				Address address = new Address(Locale.CHINA);
				address.setLatitude(point[0]);
				address.setLongitude(point[1]);
				found.add(address);
			}
			return found;
		}
	}

	@Test
	@Config(shadows = KnownAddressesGeocoder.class)
	public void aCompanysAddressRowCentresTheMapOnItsAddressWithOneMarker() {
		com.gardatra.user.util.Config.userData = new com.gardatra.user.domain.UserDomain();
		// Each pair holds a company id and the label expected after centring: latitude, longitude
		// at five decimals, two spaces, the zoom level. For example, 32.036 prints as "32.03600".
		String[][] companies = { { "101", "32.03000, 118.76000  14级" }, { "102", "32.03600, 118.76000  14级" } };
		for (String[] company : companies) {
			CompanyInfoFreagmentActivity page = Robolectric.buildActivity(CompanyInfoFreagmentActivity.class,
					new Intent().putExtra("id", company[0])).setup().get();
			// The company detail arrives asynchronously, so the address row is clicked only once
			// its text is filled; the row's click carries that text on to the map.
			TestSupport.waitFor(() -> text(page, R.id.address).length() > 0);
			page.findViewById(R.id.userList_id).performClick();
			// The intent the row started is replayed into a real DisplayPositionActivity, so the
			// address extra reaches the map exactly as the company page set it.
			MapView map = Robolectric.buildActivity(DisplayPositionActivity.class, shadowOf(page).getNextStartedActivity())
					.setup().get().findViewById(R.id.bmapView);
			// Geocoding completes later than setup; a fourth child appears only once a found point
			// has been applied to the map.
			TestSupport.waitFor(() -> map.getChildCount() == 4);
			assertEquals(company[1], ((TextView) map.getChildAt(1)).getText().toString());
		}

		MapView unknown = Robolectric.buildActivity(DisplayPositionActivity.class, new Intent().putExtra("addr", "无此地址"))
				.setup().get().findViewById(R.id.bmapView);
		// An unknown address gives nothing to wait for, so the looper idles a fixed 300 ms. The
		// count must then still be three and the label must show 0.00000 coordinates.
		TestSupport.idleFor(300);
		assertEquals(3, unknown.getChildCount());
		assertEquals("0.00000, 0.00000  14级", ((TextView) unknown.getChildAt(1)).getText().toString());
	}
}
