/*
 * Drives MenuActivity's sliding menu with a logged-in or logged-out start, checking which fragment
 * is visible, which activity starts, which dialog asks to log in and how Back behaves. The open
 * helper sets the static Config user and city before building the activity. The choose helper
 * opens the menu, taps an entry and drains the main looper so fragment transactions land. The back
 * helper sends a full key press.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.domain.UserDomain;
import com.gardatra.user.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** MenuActivity's side menu: its entries, the login gates and Back. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityMenuTest extends ServerTest {
	/**
	 * Config.userData and Config.CityId are static, so they must be set before buildActivity runs;
	 * the isLogin extra picks the logged-in or logged-out path.
	 */
	private static MenuActivity open(boolean login) {
		UserDomain user = new UserDomain();
		user.setId("1");
		user.setUsername("张先生");
		Config.userData = user;
		Config.CityId = "3201";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class).putExtra("isLogin", login);
		return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
	}

	/** Opens the menu, taps an entry and answers the page it shows (the one last added to the content area). */
	private static Fragment choose(MenuActivity menu, int entry) {
		menu.sm.showMenu();
		menu.findViewById(entry).performClick();
		// Idling the main looper lets the fragment transaction commit before the menu state and
		// the content area are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(menu.sm.isMenuShowing());
		return menu.getSupportFragmentManager().findFragmentById(R.id.framentLayout);
	}

	private static void back(MenuActivity menu) {
		// Both the down and the up event are dispatched, so a handler that acts on either edge of
		// the key sees a whole press.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void eachEntryShowsItsPageAndClosesTheMenu() {
		MenuActivity menu = open(true);
		int[] entries = { R.id.menu_sj_list_id, R.id.menu_yuyue_list_id, R.id.menu_acount_id, R.id.menu_sc_list_id, R.id.user_image };
		Class<?>[] pages = { SjListFreagment.class, BeenReleasedFreagment.class, MesssageListFreagment.class,
				CollectionFreagment.class, UserInfoFramentActivity.class };
		List<Fragment> shown = new ArrayList<Fragment>();
		// The default page heads the list, so each later check also proves that it was hidden.
		shown.add(menu.userListFreagment);
		for (int i = 0; i < entries.length; i++) {
			Fragment page = choose(menu, entries[i]);
			assertEquals(pages[i], page.getClass());
			shown.add(page);
			// After each entry only the page just chosen is visible, and every earlier page, the
			// default one included, is hidden. For example, after the second entry the default
			// page and the designer page are both hidden.
			for (Fragment other : shown) {
				assertEquals(other == page, other.isVisible());
			}
		}
		// Going back to the user list entry hides all five chosen pages and shows only the default
		// one again.
		choose(menu, R.id.menu_userList_layout);
		for (Fragment page : shown) {
			assertEquals(page == menu.userListFreagment, page.isVisible());
		}

		// These two entries start activities instead of swapping a fragment, so the started intent
		// is checked.
		menu.findViewById(R.id.me_tender_id).performClick();
		assertEquals(DecorateInfoActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.menu_setting).performClick();
		assertEquals(SettingFreagmentActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// Idles for half a second after the last tap so posted work settles before the test ends.
		TestSupport.idleFor(500);
	}

	@Test
	public void loggedOutRequestsAndMessagesAskToLogIn() {
		// While logged out, the requests and messages entries each raise a login prompt instead of
		// showing a page.
		MenuActivity menu = open(false);
		menu.sm.showMenu();
		menu.findViewById(R.id.menu_yuyue_list_id).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您需要登陆才能记录已经发过的预约,\n是否登陆？", ((TextView) ask.findViewById(R.id.textView2)).getText().toString());
		// Dismissing with the close button starts nothing, as the null check proves.
		ask.findViewById(R.id.closeDialogId).performClick();
		assertFalse(ask.isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());

		menu.findViewById(R.id.menu_acount_id).performClick();
		ask = ShadowDialog.getLatestDialog();
		assertEquals("您需要登陆才能查看消息,\n是否登陆？", ((TextView) ask.findViewById(R.id.textView2)).getText().toString());
		ask.findViewById(R.id.sureDialog).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// Confirming starts LoginActivity while the default page stays visible, so no page swap
		// took place.
		assertTrue(menu.userListFreagment.isVisible());
	}

	@Test
	public void backClosesTheMenuThenTwiceEndsTheApp() {
		MenuActivity menu = open(false);
		menu.sm.showMenu();
		// The first Back only closes the open menu: no toast and no finish.
		back(menu);
		assertFalse(menu.sm.isMenuShowing());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(menu.isFinishing());

		// With the menu closed, the next Back shows a toast and the one after it finishes the
		// activity.
		back(menu);
		assertEquals("再点击一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		back(menu);
		assertTrue(menu.isFinishing());
	}
}
