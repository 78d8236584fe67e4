/*
 * Logs in and publishes ten more requests through the server API so that the list needs a second
 * page. It then opens the menu's request list and checks the first page, pulls up to load the
 * rest, checks a seeded row's fields, and checks the intent that tapping that row starts.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.TestSupport.waitFor;
import static com.gardatra.user.activity.TenderSteps.logIn;
import static com.gardatra.user.activity.TenderSteps.menuPage;
import static com.gardatra.user.activity.TenderSteps.post;
import static com.gardatra.user.activity.TenderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gardatra.user.ServerTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My requests (issue 6, job 2). */
@RunWith(RobolectricTestRunner.class)
public class BeenReleasedFreagmentTest extends ServerTest {
	@Before
	public void start() {
		logIn();
	}

	@Test
	public void listsMyRequestsByPagesAndARowOpensItsDetail() throws Exception {
		// Each post uses its loop index as the address, so rows can be told apart by their "where"
		// text.
		for (int i = 1; i <= 10; i++) { // the seed's two and ten more: a second page
			post("api/tenders/publish", "uid=1&name=n&mobile=13800138000&city_id=3201&addr=" + i);
		}
		PullToRefreshListView pullList = menuPage(R.id.menu_yuyue_list_id).getView().findViewById(R.id.user_distance_date_list);
		ListView list = pullList.getRefreshableView();
		// The pull-to-refresh list wraps its rows in a header and a footer, so ten rows on the
		// first page give 1 + 10 + 1 = 12 adapter items.
		waitFor(() -> list.getAdapter().getCount() == 1 + 10 + 1); // header, rows, footer
		// Position 1 is the first row after the header; it holds the last request posted ("10"),
		// so the list shows newest first.
		assertEquals("10", text(list.getAdapter().getView(1, null, list), R.id.where));

		Gestures.pullUp(pullList);
		// Pulling up loads the seed's two older requests: 1 + 12 + 1 = 14 items.
		waitFor(() -> list.getAdapter().getCount() == 1 + 12 + 1);
		// With the header at 0 and rows at 1 to 12, position 12 is the last row, the oldest seeded
		// request.
		View row = list.getAdapter().getView(12, null, list); // the seed's first one
		assertEquals("订单号：201806150001", text(row, R.id.num));
		assertEquals("2018-06-15", text(row, R.id.time));
		assertEquals("确认失败", text(row, R.id.type));
		assertEquals("江苏省南京市玄武区", text(row, R.id.where));
		assertEquals("已确认", text(list.getAdapter().getView(11, null, list), R.id.type));

		// The click uses the adapter position, header included. The started intent must carry that
		// request's id "1" and its status 6.
		list.performItemClick(row, 12, 0);
		// The list's context is the hosting activity, and that activity's shadow records what it
		// starts.
		Intent opened = shadowOf((Activity) pullList.getContext()).getNextStartedActivity();
		assertEquals(BeenReleasedInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", opened.getStringExtra("id"));
		assertEquals(6, opened.getIntExtra("status", 0));
	}
}
