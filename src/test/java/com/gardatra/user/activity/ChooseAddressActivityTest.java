/*
 * Signs in a user with id 1 and opens the city chooser from the message page's "where" view. It
 * then touches the letter side bar and picks a city. The static config, the user's city and the
 * result intent must all receive the chosen city, and the chooser must finish.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.domain.UserDomain;
import com.gardatra.user.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The city index: G 广州市, H 杭州市, N 南京市 宁波市, S 苏州市 深圳市, W 无锡市. */
@RunWith(RobolectricTestRunner.class)
public class ChooseAddressActivityTest extends ServerTest {
	@Test
	public void fromTheMessageListTouchingALetterSelectsItsGroupAndPickingACityReturnsIt() {
		UserDomain user = new UserDomain();
		user.setId("1");
		Config.userData = user;
		Fragment messages = TenderSteps.menuPage(R.id.menu_acount_id);
		messages.getView().findViewById(R.id.where).performClick();
		Intent started = shadowOf(messages.getActivity()).getNextStartedActivity();
		assertEquals(ChooseAddressActivity.class.getName(), started.getComponent().getClassName());

		ChooseAddressActivity activity = Robolectric.buildActivity(ChooseAddressActivity.class, started).setup().get();
		ExpandableListView list = activity.findViewById(R.id.listView1);
		// The side bar selects a list position, so touching it waits until the adapter is set and
		// rows are laid out.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);
		TestSupport.idleFor(50);
		View bar = activity.findViewById(R.id.side_bar);
		// The bar splits into five equal letter bands, and 2.5/5 of its height is the middle of
		// band index 2. For a height of 500, y is 250, inside band 200 to 300, which must show "N"
		// and select group 2.
		float n = bar.getHeight() * 2.5f / 5; // the third of five letters
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, n, 0));
		assertEquals("N", ((TextView) activity.findViewById(R.id.tv)).getText().toString());
		// The expandable list mixes group and child rows, so the selection is compared with the
		// flat position of group 2's header.
		assertEquals(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), list.getSelectedItemPosition());
		// Lifting the finger must hide the letter overlay again.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, n, 0));
		assertEquals(View.GONE, activity.findViewById(R.id.tv).getVisibility());

		TestSupport.idleFor(50);
		View nanjing = null;
		// Only rows currently laid out are searched, so the city has to be on screen after the
		// selection scroll.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.textView1)).getText().toString().equals("南京市")) {
				nanjing = list.getChildAt(i);
			}
		}
		nanjing.performClick();
		// The click must write the id and name into Config and the id into the user; they are
		// joined into one string to compare all three at once.
		assertEquals("3201 南京市 3201", Config.CityId + " " + Config.CityName + " " + user.getCity_id());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("3201 南京市", result.getStringExtra("cityId") + " " + result.getStringExtra("cityName"));
		assertTrue(activity.isFinishing());
	}
}
