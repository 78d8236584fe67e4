package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatra.user.TestSupport;
import com.gardatra.user.util.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import replacement.AppServer;

/** The start: the launcher opens logged out on the first page of companies, and pages on. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	private AppServer server;

	@Before
	public void startServer() {
		server = AppServer.start();
		Config.CityId = "";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void opensLoggedOutWithTheFirstPageOfCompaniesAndAPullUpLoadsTheNext() {
		MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertEquals("请登录", ((TextView) activity.findViewById(R.id.userName)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_bottom).getVisibility());

		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.user_distance_date_list);
		final ListView list = pull.getRefreshableView();
		TestSupport.waitFor(() -> companies(list) == 10);
		TextView firstName = (TextView) list.getChildAt(1).findViewById(R.id.list_nickname);
		assertTrue(firstName.getText().length() > 0);

		// Scrolled to the last company, as a user's fling would leave it, then pulled up.
		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		drag(pull, 400, 100);
		TestSupport.waitFor(() -> companies(list) > 10);
	}

	/** The rows that hold a company: the list's own rows less its header and footer. */
	private static int companies(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void drag(View view, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
