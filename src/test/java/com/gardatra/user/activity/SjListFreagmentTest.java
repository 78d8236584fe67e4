/*
 * Opens the designer page from MenuActivity for city "3201" and checks several things: the
 * distance list paging from ten to eleven designers, the money tab's order, a city picked through
 * an activity result, two tabs asked for at once, and that a list the server refuses is asked for
 * only twice. The last test sets http.proxyPort to its own local server's port for that run.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.TestSupport.waitFor;
import static com.gardatra.user.activity.Gestures.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.domain.DesignerlistListItem;
import com.gardatra.user.util.Config;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The menu's designer entry: the designers of 南京市 (11 of them), a page of 10 at a time. */
@RunWith(RobolectricTestRunner.class)
public class SjListFreagmentTest extends ServerTest {
	@Test
	public void theDesignerListLoadsPagesOnAndARowOpensThatDesigner() {
		Config.CityId = "3201";
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.menu_sj_list_id).performClick();
		// Idles briefly so the fragment is added and its view exists before it is read.
		TestSupport.idleFor(50);
		PullToRefreshListView pull = menu.sjListFreagment.getView().findViewById(R.id.user_distance_date_list);
		ListView list = pull.getRefreshableView();
		waitFor(() -> rows(list) == 10);
		Gestures.pullUp(pull);
		// The city has eleven designers, so the pull-up brings one more, and the short page leaves
		// only pull-from-start.
		waitFor(() -> rows(list) == 11);
		assertEquals(Mode.PULL_FROM_START, pull.getMode());

		// Position 11 is the eleventh designer because the header takes position 0.
		DesignerlistListItem last = (DesignerlistListItem) list.getItemAtPosition(11);
		assertEquals("徐涛", last.getUsername());
		// getChildAt needs an index among visible children, so the first visible position is
		// subtracted; the click opens that designer, whose id is "211".
		list.performItemClick(list.getChildAt(11 - list.getFirstVisiblePosition()), 11, 11);
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(ShiJiInfoFreagmentActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("211", started.getStringExtra("id"));
	}

	@Test
	public void theMoneyTabIsOrderedAndReloadsForAPickedCity() {
		Config.CityId = "3201";
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.menu_sj_list_id).performClick();
		TestSupport.idleFor(50);
		View page = menu.sjListFreagment.getView();
		ListView distance = ((PullToRefreshListView) page.findViewById(R.id.user_distance_date_list)).getRefreshableView();
		ListView money = ((PullToRefreshListView) page.findViewById(R.id.user_money_date_list)).getRefreshableView();
		waitFor(() -> rows(distance) == 10);
		page.findViewById(R.id.money_btn).performClick();
		// The money list loads only after its tab is tapped, and then holds ten rows.
		waitFor(() -> rows(money) == 10);
		// Ordered by the number of cases: 李明 (201) has the most.
		assertEquals("李明 王芳", name(distance, 1) + " " + name(money, 1));

		page.findViewById(R.id.where_title_layout).performClick();
		IntentForResult asked = shadowOf(menu).getNextStartedActivityForResult();
		shadowOf(menu).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("city", "苏州市").putExtra("id", "3205"));
		// Receiving the picker's result with city id 3205 reloads the money list with that city's
		// single designer.
		waitFor(() -> rows(money) == 1);
		assertEquals("孙悦", name(money, 1));
	}

	@Test
	public void aTabSwitchedBeforeTheAnswerFillsBothLists() {
		Config.CityId = "3201";
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		synchronized (server) { // the server answers once the test lets it go: both requests are out
			menu.findViewById(R.id.menu_sj_list_id).performClick();
			TestSupport.idleFor(50);
			// The money tab is tapped while the distance request is still unanswered.
			menu.sjListFreagment.getView().findViewById(R.id.money_btn).performClick();
		}
		View page = menu.sjListFreagment.getView();
		ListView distance = ((PullToRefreshListView) page.findViewById(R.id.user_distance_date_list)).getRefreshableView();
		ListView money = ((PullToRefreshListView) page.findViewById(R.id.user_money_date_list)).getRefreshableView();
		// Once the lock is released both lists must fill, so the tab switch drops neither answer.
		waitFor(() -> rows(distance) == 10 && rows(money) == 10);
	}

	@Test
	public void aListTheServerRefusesIsAskedForOnceMoreOnly() throws Exception {
		// Only requests for the designer list path are counted; other paths are answered but not
		// counted.
		AtomicInteger asked = new AtomicInteger();
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		refusing.createContext("/", exchange -> {
			asked.addAndGet(exchange.getRequestURI().getPath().endsWith("api/designer/designerlist") ? 1 : 0);
			// Every path gets the same body: a nonzero error_code with HTTP status 200.
			byte[] body = "{\"error_code\":1039,\"info\":\"暂无数据\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		refusing.start();
		// Sets http.proxyPort to the refusing server's port for the requests made in this test.
		System.setProperty("http.proxyPort", String.valueOf(refusing.getAddress().getPort()));
		try {
			MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
			menu.findViewById(R.id.menu_sj_list_id).performClick();
			// Waits a full second so any retry has time to arrive before the count is read.
			TestSupport.idleFor(1000);
			// Two requests are expected: the first one and a single retry after the refusal.
			assertEquals(2, asked.get());
		} finally {
			// Stops the server with no delay, even when the check fails.
			refusing.stop(0);
		}
	}

	/**
	 * Reads the designer's name at an adapter position, where the header counts as a position.
	 */
	private static String name(ListView list, int position) {
		return ((DesignerlistListItem) list.getItemAtPosition(position)).getUsername();
	}
}
