package com.gardatra.user.activity;

import static com.gardatra.user.TestSupport.waitFor;
import static com.gardatra.user.activity.Gestures.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.domain.DesignerlistListItem;
import com.gardatra.user.util.Config;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu's designer entry: the designers of 南京市 (11 of them), a page of 10 at a time. */
@RunWith(RobolectricTestRunner.class)
public class SjListFreagmentTest extends ServerTest {
	@Test
	public void theDesignerListLoadsPagesOnAndARowOpensThatDesigner() {
		Config.CityId = "3201";
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.menu_sj_list_id).performClick();
		TestSupport.idleFor(50);
		PullToRefreshListView pull = menu.sjListFreagment.getView().findViewById(R.id.user_distance_date_list);
		ListView list = pull.getRefreshableView();
		waitFor(() -> rows(list) == 10);
		Gestures.pullUp(pull);
		waitFor(() -> rows(list) == 11);
		assertEquals(Mode.PULL_FROM_START, pull.getMode());

		DesignerlistListItem last = (DesignerlistListItem) list.getItemAtPosition(11);
		assertEquals("徐涛", last.getUsername());
		list.performItemClick(list.getChildAt(11 - list.getFirstVisiblePosition()), 11, 11);
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(ShiJiInfoFreagmentActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("211", started.getStringExtra("id"));
	}
}
