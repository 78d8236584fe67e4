/*
 * Tests logging in against the test server. The logIn helper types a number and password, taps
 * login and waits for a toast or a started screen. It returns that screen's Intent, or null.
 * addresses() reads back every address the app built, from UrlHelpers' log. The tests check that
 * the password never appears in an address, that a good login saves the account and opens a menu
 * showing its name, and that six kinds of bad input each get their own message.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.util.UrlHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {
	/** Types the number and password, taps 登录 and waits for a message or a screen: the one it opens, or null. */
	static Intent logIn(LoginActivity login, String mobile, String password) {
		// Cleared first so a toast from an earlier attempt can't end the wait.
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.username_edittext)).setText(mobile);
		((EditText) login.findViewById(R.id.pwd_edittext)).setText(password);
		login.findViewById(R.id.loginBtnId).performClick();
		// Either outcome ends the wait: a message for a refusal, a started screen for success.
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
		// Takes the started Intent off the queue; it is null when only a toast came.
		return shadowOf(login).getNextStartedActivity();
	}

	/** The addresses the app has asked so far (UrlHelpers logs each one it builds). */
	static List<String> addresses() {
		// Each log entry under this tag holds one built address, in the order built.
		return ShadowLog.getLogsForTag("UrlHelper----------").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void thePasswordGoesInTheBodyNotInTheAddress() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull(logIn(login, "13800138000", "123456"));
		// Exactly one address, equal to the bare login path, so no password or other query follows
		// it.
		assertEquals(Arrays.asList(UrlHelpers.HOST + "api/user/login"), addresses());
	}

	@Test
	public void aSeededAccountLogsInAndTheMenuShowsItsName() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent menu = logIn(login, "13800138000", "123456");

		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		// The login keeps the account in the "userinfo" preferences.
		SharedPreferences sp = login.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		assertEquals("1", sp.getString("id", null));
		assertEquals("张先生", sp.getString("username", null));
		assertEquals("13800138000", sp.getString("mobile", null));
		MenuActivity shown = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
		assertEquals("张先生", ((TextView) shown.findViewById(R.id.userName)).getText().toString());
	}

	@Test
	public void emptyFieldsABadNumberAWrongPasswordAndAnotherKindOfAccountStay() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each row holds a number, a password and the toast expected for them.
		String[][] cases = { { "", "123456", "手机号,密码不能为空" }, { "13800138000", "", "手机号,密码不能为空" },
				{ "12345", "123456", "请输入正确的手机号" }, { "13800138000", "654321", "密码错误" },
				{ "13700137000", "123456", "用户不存在" }, { "13900139000", "654321", "此账号不能登录" } };
		for (String[] c : cases) {
			// c[2] labels a failure, showing which case opened a screen.
			assertNull(c[2], logIn(login, c[0], c[1]));
			// The toast itself is the failure message, showing what actually appeared.
			assertEquals(ShadowToast.getTextOfLatestToast(), c[2], ShadowToast.getTextOfLatestToast());
			// No case may close the login screen.
			assertFalse(login.isFinishing());
		}
	}
}
