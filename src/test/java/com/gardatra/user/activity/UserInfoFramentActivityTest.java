package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.gardatra.user.TestSupport;
import com.gardatra.user.util.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import replacement.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoFramentActivityTest {
	private AppServer server;

	@Before
	public void setUp() {
		server = AppServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void myProfileShowsWhatTheServerHoldsAndSavesChanges() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, LoginActivityTest.logIn(login, "13800138000", "123456")).setup().get();
		menu.findViewById(R.id.user_image).performClick();
		TestSupport.idleFor(50);
		Fragment profile = menu.getSupportFragmentManager().findFragmentById(R.id.framentLayout);
		View page = profile.getView();
		TestSupport.waitFor(() -> text(page, R.id.user_info_phone_text).equals("13800138000"));
		assertEquals("张先生", text(page, R.id.user_nickname));
		assertEquals("准备装修新房，想找靠谱的装修公司。", text(page, R.id.message));

		FinishMessageActivityTest.enter(menu, page.findViewById(R.id.edit_userName_layout), "张三");
		FinishMessageActivityTest.enter(menu, page.findViewById(R.id.intro_layout), "三室两厅，想要北欧风格");
		assertEquals("张三", text(page, R.id.user_nickname));
		View send = page.findViewById(R.id.send);
		assertTrue(send.isShown());
		send.performClick();
		TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("张三", ((TextView) menu.findViewById(R.id.userName)).getText().toString());
		JSONObject saved = FinishMessageActivityTest.userInfo("1");
		assertEquals("张三", saved.getString("username"));
		assertEquals("三室两厅，想要北欧风格", saved.getString("intro"));

		String cover = Config.userData.getCover();
		page.findViewById(R.id.headImg_rl_wrap).performClick();
		FinishMessageActivityTest.pickFromGallery(menu);
		TestSupport.waitFor(() -> !cover.equals(Config.userData.getCover()));
		assertTrue(Config.userData.getCover().startsWith("http://test.example/index.php/upload/"));
		assertEquals(Config.userData.getCover(), FinishMessageActivityTest.userInfo("1").getString("cover"));
	}
}
