/*
 * Exercises the request-publishing screen end to end against the test server, logged in before
 * each test through TenderSteps. The main test fills every kind of field: a single-choice
 * attribute through a wheel dialog, a multi-choice one through CheckActivity, text inputs, a
 * three-wheel place picker and captioned pictures. It then sends and reads the server's tender
 * list and detail to confirm what was stored. The other tests check the messages that block
 * sending with bad input, and that a gallery pick with no file path leaves the picture grid
 * unchanged.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.TestSupport.idleFor;
import static com.gardatra.user.TestSupport.waitFor;
import static com.gardatra.user.activity.TenderSteps.answer;
import static com.gardatra.user.activity.TenderSteps.attr;
import static com.gardatra.user.activity.TenderSteps.confirm;
import static com.gardatra.user.activity.TenderSteps.input;
import static com.gardatra.user.activity.TenderSteps.logIn;
import static com.gardatra.user.activity.TenderSteps.open;
import static com.gardatra.user.activity.TenderSteps.pickPathless;
import static com.gardatra.user.activity.TenderSteps.pickPicture;
import static com.gardatra.user.activity.TenderSteps.picture;
import static com.gardatra.user.activity.TenderSteps.server;
import static com.gardatra.user.activity.TenderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;

import kankan.wheel.widget.WheelView;

import com.gardatra.user.ServerTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a decoration request (issue 6, job 1). */
@RunWith(RobolectricTestRunner.class)
public class DecorateInfoActivityTest extends ServerTest {
	@Before
	public void start() {
		// Every test runs as a logged-in user; the counts of uid 1's requests on the server below
		// assume it.
		logIn();
	}

	/** True once the wheel has items past its "---" (setCurrentItem keeps to the items there are). */
	private static boolean filled(WheelView wheel) {
		wheel.setCurrentItem(1);
		boolean filled = wheel.getCurrentItem() == 1;
		// Moves back so the probe leaves the wheel where it was and the later turn counts from the
		// first item.
		wheel.setCurrentItem(0);
		return filled;
	}

	@Test
	public void publishesARequestThatThenShowsInMyRequests() throws Exception {
		MenuActivity menu = TenderSteps.menu();
		menu.findViewById(R.id.me_tender_id).performClick();
		DecorateInfoActivity screen = Robolectric.buildActivity(DecorateInfoActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		LinearLayout attrs = screen.findViewById(R.id.decorate_natrue_layput);
		// The six attribute rows arrive from the server, so the test waits for them before
		// clicking any.
		waitFor(() -> attrs.getChildCount() == 6);

		attrs.getChildAt(0).performClick(); // 装修风格, one choice: the picker
		// Dragging by two items selects the value asserted below; the picker's confirm button then
		// applies it.
		Gestures.turn(ShadowDialog.getLatestDialog().findViewById(R.id.chooseView), 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("欧式", attr(screen, 0));
		attrs.getChildAt(4).performClick(); // 需要的服务, several: CheckActivity
		CheckActivity check = open(screen, CheckActivity.class);
		ListView values = check.findViewById(R.id.lv);
		// Picks items 0 and 2; the row then shows them in list order, joined by a comma.
		values.performItemClick(null, 0, 0);
		values.performItemClick(null, 2, 2);
		check.findViewById(R.id.sure).performClick();
		answer(screen, check);
		assertEquals("设计,监理", attr(screen, 4));

		input(screen, R.id.nickname_layout, "王女士");
		input(screen, R.id.community_layout, "月牙湖花园");
		input(screen, R.id.floor_space_layout, "95");
		input(screen, R.id.intro_text_layout, "两居室翻新");
		screen.findViewById(R.id.where_layout).performClick();
		WheelViewChooseAddressActivity place = open(screen, WheelViewChooseAddressActivity.class);
		// Province, city and district wheels are handled in that order. Each one is waited on
		// until it has items past "---" before it is turned one item, since a wheel may fill only
		// after the one before it moves.
		for (int id : new int[] { R.id.choose_Province, R.id.choose_city, R.id.choose_sub }) {
			WheelView wheel = place.findViewById(id);
			waitFor(() -> filled(wheel));
			Gestures.turn(wheel, 1);
		}
		place.findViewById(R.id.btn_datetime_sure).performClick();
		answer(screen, place);
		// The three picks are joined without separators; the matching city_id is checked below as
		// 320102.
		assertEquals("江苏省南京市玄武区", text(screen, R.id.where));

		// two pictures with captions; the first is then deleted
		GridView grid = screen.findViewById(R.id.gridView1);
		for (File picture : new File[] { picture("dropped", 0xcc3333), picture("kept", 0x3366cc) }) {
			// The last grid cell is the add cell, so its position moves right as pictures are
			// added.
			grid.performItemClick(null, grid.getCount() - 1, 0);
			pickPicture(screen, picture);
			// The caption layout becomes visible once the picked picture has been taken in.
			waitFor(() -> screen.findViewById(R.id.upImageLayout).getVisibility() == View.VISIBLE);
			((EditText) screen.findViewById(R.id.photoMessageEdit)).setText(picture.getName());
			screen.findViewById(R.id.sure).performClick();
			// A short idle lets the grid take the picture before the add cell is clicked again.
			idleFor(50);
		}
		// Two pictures plus the add cell.
		assertEquals(3, grid.getCount());
		// Clear switches the grid to deleting; tapping position 0 then removes the first picture,
		// "dropped", once the dialog is confirmed.
		screen.findViewById(R.id.clear).performClick();
		grid.performItemClick(null, 0, 0);
		confirm();
		idleFor(50);
		// One picture and the add cell remain.
		assertEquals(2, grid.getCount());

		screen.findViewById(R.id.send).performClick();
		// Sending completes later; the screen finishes once the server has accepted, and only then
		// is the toast checked.
		waitFor(screen::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// my requests on the server: the new one comes first, holding what was filled in
		JSONArray mine = server("api/tenders/tenderlist?uid=1&page=1&num=10").getJSONObject("info").getJSONArray("list");
		// Two requests already on the server for uid 1 plus the new one; the validation test below
		// shows those two with nothing sent.
		assertEquals(3, mine.length());
		// The newest request is at index 0, so its id fetches the detail just sent.
		JSONObject sent = server("api/tenders/detail?tenderid=" + mine.getJSONObject(0).getString("id")).getJSONObject("info");
		// The fields are joined with spaces so one assertion shows every value that differs.
		assertEquals("王女士 月牙湖花园 95 两居室翻新 江苏省南京市玄武区 320102", sent.getString("name") + " " + sent.getString("home_name")
				+ " " + sent.getString("area") + " " + sent.getString("intro") + " " + sent.getString("addr") + " " + sent.getString("city_id"));
		assertEquals("欧式", chosen(sent, 0));
		assertEquals("设计,监理", chosen(sent, 4));
		JSONArray photos = sent.getJSONArray("photos");
		assertEquals(1, photos.length());
		// Each caption was set to its file's name, so only the kept picture's name survives the
		// delete.
		assertEquals("kept.png", photos.getJSONObject(0).getString("title"));
	}

	/** The values chosen for attribute i of a tender's detail, as the request screen lists them. */
	private static String chosen(JSONObject detail, int i) throws Exception {
		// Each entry of selected_val carries a "value". Joining them with commas gives the same
		// text as the request screen's row, and no entries give an empty string.
		JSONArray values = detail.getJSONArray("attrs").getJSONObject(i).getJSONArray("selected_val");
		StringBuilder text = new StringBuilder();
		for (int v = 0; v < values.length(); v++) {
			text.append(v > 0 ? "," : "").append(values.getJSONObject(v).getString("value"));
		}
		return text.toString();
	}

	@Test
	public void anEmptyNameNoPlaceOrABadPhoneShowTheirMessageAndSendNothing() throws Exception {
		// Built straight from an Intent with type "0" instead of through the menu.
		DecorateInfoActivity screen = Robolectric.buildActivity(DecorateInfoActivity.class, new Intent().putExtra("type", "0")).setup().get();
		View send = screen.findViewById(R.id.send);
		// The checks run in a fixed order (name, then place, then phone), each blocking the send
		// with its own toast.
		send.performClick();
		assertEquals("称呼不能为空", ShadowToast.getTextOfLatestToast());
		input(screen, R.id.nickname_layout, "王女士");
		send.performClick();
		assertEquals("所在地不能为空", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.where_layout).performClick();
		// Answers the place picker directly with a result instead of turning its wheels.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("province", "江苏省")
				.putExtra("city", "南京市").putExtra("county", "").putExtra("id", "3201").putExtra("countyId", 0));
		// Ten digits, one short of the mobile numbers used elsewhere, so the phone check fails.
		input(screen, R.id.phone_layout, "1380013800");
		send.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// The idle gives a send that slipped through time to finish the screen or reach the server
		// before both are checked.
		idleFor(300);
		assertFalse(screen.isFinishing());
		// Still only the two requests that were there before.
		assertEquals(2, server("api/tenders/tenderlist?uid=1&page=1&num=10").getJSONObject("info").getJSONArray("list").length());
	}

	@Test
	public void aGalleryPictureWithNoFilePathIsLeftOutWithoutACrash() {
		DecorateInfoActivity screen = Robolectric.buildActivity(DecorateInfoActivity.class, new Intent().putExtra("type", "0")).setup().get();
		GridView grid = screen.findViewById(R.id.gridView1);
		grid.performItemClick(null, grid.getCount() - 1, 0);
		// Answers the gallery pick with a cursor that holds no file path.
		pickPathless(screen);
		// The cursor handed to the screen is closed even though its picture is left out.
		assertTrue(TenderSteps.PathlessGallery.given.isClosed());
		assertEquals(View.GONE, screen.findViewById(R.id.upImageLayout).getVisibility());
		// Only the add cell, so nothing was added.
		assertEquals(1, grid.getCount());
	}
}
