package com.gardatra.user.activity;

import static com.gardatra.user.TestSupport.idleFor;
import static com.gardatra.user.TestSupport.waitFor;
import static com.gardatra.user.activity.TenderSteps.answer;
import static com.gardatra.user.activity.TenderSteps.attr;
import static com.gardatra.user.activity.TenderSteps.confirm;
import static com.gardatra.user.activity.TenderSteps.input;
import static com.gardatra.user.activity.TenderSteps.logIn;
import static com.gardatra.user.activity.TenderSteps.menuPage;
import static com.gardatra.user.activity.TenderSteps.open;
import static com.gardatra.user.activity.TenderSteps.pickPicture;
import static com.gardatra.user.activity.TenderSteps.picture;
import static com.gardatra.user.activity.TenderSteps.server;
import static com.gardatra.user.activity.TenderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.AppServer;

/** Publishing a decoration request (issue 6, job 1). */
@RunWith(RobolectricTestRunner.class)
public class DecorateInfoActivityTest {
	private AppServer server;

	@Before
	public void start() {
		server = AppServer.start();
		logIn();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** True once the wheel has items past its "---" (setCurrentItem keeps to the items there are). */
	private static boolean filled(WheelView wheel) {
		wheel.setCurrentItem(1);
		boolean filled = wheel.getCurrentItem() == 1;
		wheel.setCurrentItem(0);
		return filled;
	}

	@Test
	public void publishesARequestThatThenShowsInMyRequests() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, new Intent().putExtra("isLogin", true)).setup().get();
		menu.findViewById(R.id.me_tender_id).performClick();
		DecorateInfoActivity screen = Robolectric.buildActivity(DecorateInfoActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		LinearLayout attrs = screen.findViewById(R.id.decorate_natrue_layput);
		waitFor(() -> attrs.getChildCount() == 6);

		attrs.getChildAt(0).performClick(); // 装修风格, one choice: the picker
		Gestures.turn(ShadowDialog.getLatestDialog().findViewById(R.id.chooseView), 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("欧式", attr(screen, 0));
		attrs.getChildAt(4).performClick(); // 需要的服务, several: CheckActivity
		CheckActivity check = open(screen, CheckActivity.class);
		ListView values = check.findViewById(R.id.lv);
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
		for (int id : new int[] { R.id.choose_Province, R.id.choose_city, R.id.choose_sub }) {
			WheelView wheel = place.findViewById(id);
			waitFor(() -> filled(wheel));
			Gestures.turn(wheel, 1);
		}
		place.findViewById(R.id.btn_datetime_sure).performClick();
		answer(screen, place);
		assertEquals("江苏省南京市玄武区", text(screen, R.id.where));

		// two pictures with captions; the first is then deleted
		GridView grid = screen.findViewById(R.id.gridView1);
		for (File picture : new File[] { picture("dropped", 0xcc3333), picture("kept", 0x3366cc) }) {
			grid.performItemClick(null, grid.getCount() - 1, 0);
			pickPicture(screen, picture);
			waitFor(() -> screen.findViewById(R.id.upImageLayout).getVisibility() == View.VISIBLE);
			((EditText) screen.findViewById(R.id.photoMessageEdit)).setText(picture.getName());
			screen.findViewById(R.id.sure).performClick();
			idleFor(50);
		}
		assertEquals(3, grid.getCount());
		screen.findViewById(R.id.clear).performClick();
		grid.performItemClick(null, 0, 0);
		confirm();
		idleFor(50);
		assertEquals(2, grid.getCount());

		screen.findViewById(R.id.send).performClick();
		waitFor(screen::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// my requests: the new one comes first; its detail shows what was sent
		ListView list = ((PullToRefreshListView) menuPage(R.id.menu_yuyue_list_id).getView().findViewById(R.id.user_distance_date_list))
				.getRefreshableView();
		waitFor(() -> Gestures.rows(list) == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("江苏省南京市玄武区", text(row, R.id.where));
		assertEquals("待确定", text(row, R.id.type));
		list.performItemClick(row, 1, 0);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		BeenReleasedInfoActivity detail = Robolectric.buildActivity(BeenReleasedInfoActivity.class, opened).setup().get();
		LinearLayout detailAttrs = detail.findViewById(R.id.decorate_natrue_layput);
		waitFor(() -> detailAttrs.getChildCount() == 6);
		assertEquals("王女士", text(detail, R.id.nickNameTextView));
		assertEquals("95", text(detail, R.id.floor_space_text));
		assertEquals("欧式", attr(detail, 0));
		assertEquals("设计,监理", attr(detail, 4));
		assertEquals(1, ((GridView) detail.findViewById(R.id.gridView1)).getCount());
		JSONObject sent = server("api/tenders/detail?tenderid=" + opened.getStringExtra("id")).getJSONObject("info");
		assertEquals("320102", sent.getString("city_id"));
		assertEquals("kept.png", sent.getJSONArray("photos").getJSONObject(0).getString("title"));
	}

	@Test
	public void anEmptyNameNoPlaceOrABadPhoneShowTheirMessageAndSendNothing() throws Exception {
		DecorateInfoActivity screen = Robolectric.buildActivity(DecorateInfoActivity.class, new Intent().putExtra("type", "0")).setup().get();
		View send = screen.findViewById(R.id.send);
		send.performClick();
		assertEquals("称呼不能为空", ShadowToast.getTextOfLatestToast());
		input(screen, R.id.nickname_layout, "王女士");
		send.performClick();
		assertEquals("所在地不能为空", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.where_layout).performClick();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("province", "江苏省")
				.putExtra("city", "南京市").putExtra("county", "").putExtra("id", "3201").putExtra("countyId", 0));
		input(screen, R.id.phone_layout, "1380013800");
		send.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		idleFor(300);
		assertFalse(screen.isFinishing());
		assertEquals(2, server("api/tenders/tenderlist?uid=1&page=1&num=10").getJSONObject("info").getJSONArray("list").length());
	}
}
