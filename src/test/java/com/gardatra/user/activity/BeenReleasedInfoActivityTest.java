/*
 * Exercises the request detail screen against the test server after logging in. A request in
 * status 6 can have its fields, attributes and photos changed and saved, and reopening the screen
 * or querying the server shows the saved values. A request in status 1 answers edits with a toast
 * and only opens the photo viewer. Every test reaches the screen through detail(). The photo steps
 * must run in order: add tile, picker result, caption panel, sure, then clear mode, tap and
 * confirm to delete.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.TestSupport.idleFor;
import static com.gardatra.user.TestSupport.waitFor;
import static com.gardatra.user.activity.TenderSteps.attr;
import static com.gardatra.user.activity.TenderSteps.confirm;
import static com.gardatra.user.activity.TenderSteps.input;
import static com.gardatra.user.activity.TenderSteps.logIn;
import static com.gardatra.user.activity.TenderSteps.pickPicture;
import static com.gardatra.user.activity.TenderSteps.post;
import static com.gardatra.user.activity.TenderSteps.picture;
import static com.gardatra.user.activity.TenderSteps.server;
import static com.gardatra.user.activity.TenderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.gardatra.user.ServerTest;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A request's detail (issue 6, job 3). */
@RunWith(RobolectricTestRunner.class)
public class BeenReleasedInfoActivityTest extends ServerTest {
	@Before
	public void start() {
		logIn();
	}

	/** The detail as a row of my requests opens it. */
	private static BeenReleasedInfoActivity detail(String id, int status) {
		// Uses the same id and status extras a list row sends, so the screen behaves as if opened
		// from the list.
		BeenReleasedInfoActivity screen = Robolectric.buildActivity(BeenReleasedInfoActivity.class,
				new Intent().putExtra("id", id).putExtra("status", status)).setup().get();
		// The attribute rows are filled asynchronously from the server answer; six children means
		// the detail has been rendered. The short idle then lets work posted after the rows run
		// before the caller asserts.
		waitFor(() -> ((LinearLayout) screen.findViewById(R.id.decorate_natrue_layput)).getChildCount() == 6);
		idleFor(50);
		return screen;
	}

	@Test
	public void aFailedRequestIsChangedGetsAndLosesPhotosAndIsSaved() throws Exception {
		BeenReleasedInfoActivity screen = detail("1", 6);
		GridView grid = screen.findViewById(R.id.gridView1);
		assertEquals("张先生", text(screen, R.id.nickNameTextView));
		assertEquals("翠屏国际", text(screen, R.id.community));
		assertEquals("201806150001", text(screen, R.id.order_numimage_textView));
		assertEquals("现代简约", attr(screen, 0));
		assertEquals("设计,施工", attr(screen, 4));
		// An editable request shows its photos plus one add tile: two photos give three items.
		assertEquals(3, grid.getCount()); // two photos, then the add tile

		input(screen, R.id.nickname_layout, "张伟");
		input(screen, R.id.floor_space_layout, "125");
		// With two photos at 0 and 1, position 2 is the add tile, so this click starts the picker
		// that pickPicture answers.
		grid.performItemClick(null, 2, 0);
		pickPicture(screen, picture("balcony", 0x33aa55));
		View panel = screen.findViewById(R.id.upImageLayout);
		// The caption panel appears only once the picked image has been taken in; the caption is
		// typed after that.
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		((EditText) screen.findViewById(R.id.photoMessageEdit)).setText("阳台");
		screen.findViewById(R.id.sure).performClick();
		waitFor(() -> panel.getVisibility() == View.GONE);
		idleFor(50);
		// After sure, the panel closes and the grid holds three photos plus the tile: 4.
		assertEquals(4, grid.getCount());
		// clear switches the grid into its delete mode; the following tap on position 0 leads to
		// the confirm dialog.
		screen.findViewById(R.id.clear).performClick();
		grid.performItemClick(null, 0, 0);
		confirm();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		idleFor(50);
		// One photo removed: back to 3 items.
		assertEquals(3, grid.getCount());

		screen.findViewById(R.id.send).performClick();
		// send saves and finishes the screen; the toast is read only after finishing is seen.
		waitFor(screen::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Reopening reloads the request from the server. The intro was never edited, so it must
		// come back unchanged.
		BeenReleasedInfoActivity again = detail("1", 6);
		assertEquals("张伟", text(again, R.id.nickNameTextView));
		assertEquals("125", text(again, R.id.floor_space_text));
		assertEquals("三居室新房，希望整体现代简约风格，厨房改开放式。", text(again, R.id.intro_text));
		assertEquals(3, ((GridView) again.findViewById(R.id.gridView1)).getCount());
		// Queries the server directly, so the check does not rest on what the screen shows. After
		// one add and one delete there are two photos, and the new caption is second.
		JSONArray photos = server("api/tenders/detail?tenderid=1").getJSONObject("info").getJSONArray("photos");
		assertEquals("客厅现状", photos.getJSONObject(0).getString("title"));
		assertEquals("阳台", photos.getJSONObject(1).getString("title"));
	}

	@Test
	public void aFailedRequestsAttributeIsChosenAgainAndSaved() throws Exception {
		BeenReleasedInfoActivity screen = detail("1", 6);
		((LinearLayout) screen.findViewById(R.id.decorate_natrue_layput)).getChildAt(0).performClick();
		Gestures.turn(ShadowDialog.getLatestDialog().findViewById(R.id.chooseView), 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("欧式", attr(screen, 0));
		screen.findViewById(R.id.send).performClick();
		waitFor(screen::isFinishing);
		// A fresh detail reads the attribute back from the server, proving the send stored it.
		assertEquals("欧式", attr(detail("1", 6), 0));
	}

	@Test
	public void anotherDetailOpenedOverItKeepsTheDeleteMarks() throws Exception {
		// Delete mode is entered on this screen before a second detail is built over it. The
		// delete on this screen must still work and its first checkbox must stay checked
		// afterwards.
		BeenReleasedInfoActivity screen = detail("1", 6);
		screen.findViewById(R.id.clear).performClick();
		post("api/tenders/publish", "uid=1&name=Wang&mobile=13800138000&city_id=320102");
		detail("4", 0); // a request without photos
		GridView grid = screen.findViewById(R.id.gridView1);
		grid.performItemClick(null, 0, 0);
		confirm();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		idleFor(50);
		assertTrue(((CheckBox) grid.getChildAt(0).findViewById(R.id.item_cb)).isChecked());
	}

	@Test
	public void anAcceptedRequestIsReadOnlyAndItsPhotoOpensTheViewer() {
		BeenReleasedInfoActivity screen = detail("2", 1);
		assertEquals("凤凰和美", text(screen, R.id.community));
		assertEquals("新中式", attr(screen, 0));
		screen.findViewById(R.id.nickname_layout).performClick();
		assertEquals("此订单已经审核通过不能进行修改", ShadowToast.getTextOfLatestToast());
		((LinearLayout) screen.findViewById(R.id.decorate_natrue_layput)).getChildAt(0).performClick();
		// A second toast means the attribute tap was also refused, and no activity was started for
		// it.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(screen).getNextStartedActivity());

		GridView grid = screen.findViewById(R.id.gridView1);
		// An accepted request shows its one photo and no add tile, so position 0 is that photo.
		assertEquals(1, grid.getCount()); // no add tile
		grid.performItemClick(null, 0, 0);
		// The photo tap's intent is replayed into the viewer; "1/1" shows the first of one image.
		ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("1/1", text(viewer, R.id.indicator));
	}
}
