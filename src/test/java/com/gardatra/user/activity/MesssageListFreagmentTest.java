/*
 * Logs in, opens the messages page from the menu and checks the first page of ten messages, then
 * the second page brought in by a pull-up. It then checks that tapping the page's menu button
 * marks every unread message read, both on screen and on the server. The text helper renders a row
 * through the adapter instead of reading laid-out children, so rows scrolled off screen can still
 * be read.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.TestSupport.waitFor;
import static com.gardatra.user.activity.TenderSteps.logIn;
import static com.gardatra.user.activity.TenderSteps.menuPage;
import static com.gardatra.user.activity.TenderSteps.server;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.gardatra.user.ServerTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My messages (issue 6, job 4). */
@RunWith(RobolectricTestRunner.class)
public class MesssageListFreagmentTest extends ServerTest {
	@Before
	public void start() {
		logIn();
	}

	private static String text(ListView list, int row, int id) {
		// Adds the header count so that row 0 means the first message, and passes null as the
		// convert view so a fresh row view is built for that position.
		return TenderSteps.text(list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list), id);
	}

	private static int unread(ListView list) {
		int unread = 0;
		// Counts the rows whose status text is the unread label, across every loaded row whether
		// visible or not.
		for (int row = 0; row < Gestures.rows(list); row++) {
			unread += "未读".equals(text(list, row, R.id.message_type)) ? 1 : 0;
		}
		return unread;
	}

	@Test
	public void listsMyMessagesByPagesAndOpeningTheMenuMarksTheUnreadRead() throws Exception {
		Fragment page = menuPage(R.id.menu_acount_id);
		PullToRefreshListView pullList = page.getView().findViewById(R.id.user_distance_date_list);
		ListView list = pullList.getRefreshableView();
		waitFor(() -> Gestures.rows(list) == 10);
		assertEquals("系统通知", text(list, 0, R.id.message_title));
		assertEquals("客户端已更新，欢迎体验新功能。", text(list, 0, R.id.message_message));
		// The expected day is formatted at run time from the same instant instead of being
		// hardcoded, so the check follows the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1529913600000L)), text(list, 0, R.id.message_time));
		assertEquals("未读", text(list, 0, R.id.message_type));

		Gestures.pullUp(pullList);
		// The second page adds two messages, making twelve in all.
		waitFor(() -> Gestures.rows(list) == 12);
		assertEquals("欢迎使用", text(list, 11, R.id.message_title));
		assertEquals(6, unread(list));

		page.getView().findViewById(R.id.menu).performClick();
		waitFor(() -> unread(list) == 0);
		// Reads the server's copy of the first page of up to 20 messages, which covers all twelve,
		// and checks that each status is "1".
		JSONArray onServer = server("api/message/msglist?uid=1&page=1&num=20").getJSONObject("info").getJSONArray("list");
		for (int i = 0; i < onServer.length(); i++) {
			assertEquals("1", onServer.getJSONObject(i).getString("status"));
		}
	}
}
