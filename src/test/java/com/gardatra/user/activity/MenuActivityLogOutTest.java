/*
 * Logs in before each test, then checks that confirming the menu's exit dialog blanks the id,
 * username and mobile in the "userinfo" preferences, starts LoginActivity and finishes the menu.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.gardatra.user.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The menu's 退出 (exit) entry: logging out. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityLogOutTest extends ServerTest {
	@Before
	public void setUp() {
		// Runs before every test so the menu opens with a stored profile, which the first
		// assertion depends on.
		TenderSteps.logIn();
	}

	@Test
	public void confirmingTheExitEmptiesTheStoredProfileAndOpensLogin() {
		MenuActivity menu = TenderSteps.menu();
		SharedPreferences sp = menu.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Checks that the profile is filled first, so the blank values after the exit show that
		// the logout cleared them and not that they were never set.
		assertEquals("张先生", sp.getString("username", null));

		menu.findViewById(R.id.menu_exit_id).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确定退出登录吗", ((TextView) dialog.findViewById(R.id.textView2)).getText().toString());
		dialog.findViewById(R.id.sureDialog).performClick();

		// The keys must hold empty strings rather than be removed, because a missing key returns
		// the null default and would fail these equals checks.
		assertEquals("", sp.getString("id", null));
		assertEquals("", sp.getString("username", null));
		assertEquals("", sp.getString("mobile", null));
		assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}
}
