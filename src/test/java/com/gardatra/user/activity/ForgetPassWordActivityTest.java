/*
 * Resets a password through the forgotten-password screen and proves the result by logging in. It
 * requests a code and waits for the countdown, then fills in the code the test server recorded and
 * a new password. A bad phone number is refused first, then the good number succeeds. The old
 * password is then refused and the new one reaches the menu, through LoginActivityTest's helpers.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.util.UrlHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPassWordActivityTest extends ServerTest {
	@Test
	public void afterTheResetTheNewPasswordLogsInAndTheOldDoesNot() {
		ForgetPassWordActivity forget = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
		((EditText) forget.findViewById(R.id.phone_number_edittext)).setText("13800138000");
		Button code = (Button) forget.findViewById(R.id.get_auth_code_bt);
		code.performClick();
		// The countdown label shows the code request went through, so sentCode has a code to hand
		// back.
		TestSupport.waitFor(() -> code.getText().toString().equals("60秒后重发"));
		((EditText) forget.findViewById(R.id.auth_code_edittext)).setText(server.sentCode("13800138000"));
		((EditText) forget.findViewById(R.id.new_pwd_edittext)).setText("new-pass");
		((EditText) forget.findViewById(R.id.phone_number_edittext)).setText("12345");
		forget.findViewById(R.id.findpassword_id).performClick();
		assertEquals("输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// Cleared so the wait below is met only by the toast of the next attempt.
		ShadowToast.reset();
		((EditText) forget.findViewById(R.id.phone_number_edittext)).setText("13800138000");
		forget.findViewById(R.id.findpassword_id).performClick();
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(LoginActivityTest.addresses().contains(UrlHelpers.HOST + "api/user/uppwd")); // the new password is not in it
		// After the reset the screen moves on to login.
		assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The old password "123456" no longer logs in.
		assertNull(LoginActivityTest.logIn(login, "13800138000", "123456"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		Intent menu = LoginActivityTest.logIn(login, "13800138000", "new-pass");
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
	}
}
