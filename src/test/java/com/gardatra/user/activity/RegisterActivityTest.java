/*
 * Walks through registration on RegisterActivity. sendCode types the number, asks for a code and
 * waits for the button's countdown to start. finish fills in the code and password, taps the
 * register button and returns whatever activity was started. The code comes back from
 * server.sentCode, and registered credentials are then checked by logging in through
 * LoginActivityTest.logIn.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.util.Config;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends ServerTest {
	private RegisterActivity register;

	@Before
	public void setUp() {
		// A fresh activity is built for each test because both helpers act on this field.
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) register.findViewById(id)).setText(text);
	}

	/** Asks for a code for this number and waits for the button's countdown; returns the code texted. */
	private String sendCode(String mobile) {
		type(R.id.phone_number_edittext, mobile);
		Button code = (Button) register.findViewById(R.id.get_auth_code_bt);
		code.performClick();
		// Waits for the label to reach 60 seconds, then advances the main looper by one second to
		// see it tick to 59, which proves that a timer is running.
		TestSupport.waitFor(() -> code.getText().toString().equals("60秒后重发"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒后重发", code.getText().toString());
		return server.sentCode(mobile);
	}

	/** Types the code and password, taps 完成注册 and waits for a message or a screen. */
	private Intent finish(String code, String password) {
		// Clears toasts so the wait below sees only the toast from this tap, not one left over
		// from an earlier call.
		ShadowToast.reset();
		type(R.id.auth_code_edittext, code);
		type(R.id.pwd_edittext, password);
		register.findViewById(R.id.endRegister_id).performClick();
		// Stops at whichever comes first: a toast for a refused form or a started activity for a
		// success. peek leaves the intent in place for getNextStartedActivity, which returns null
		// when only a toast appeared.
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(register).peekNextStartedActivity() != null);
		return shadowOf(register).getNextStartedActivity();
	}

	@Test
	public void aNewNumberRegistersWithTheTextedCode() {
		String code = sendCode("13600136000");
		Intent next = finish(code, "abc123");

		assertEquals(FinishMessageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13600136000", Config.userData.getMobile());
		Intent menu = LoginActivityTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13600136000", "abc123");
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
	}

	@Test
	public void aPasswordWithSignsAndASpaceLogsInAsTyped() {
		// The password mixes &, =, a space and +, characters that form or query encoding can
		// alter; logging in with it exactly as typed shows that it round-trips.
		finish(sendCode("13600136000"), "a&b=c d+1");
		Intent menu = LoginActivityTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13600136000", "a&b=c d+1");
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
	}

	@Test
	public void aWrongCodeOrAnEmptyFieldIsRefused() {
		String code = sendCode("13600136000");
		// An empty password is refused with the empty-fields toast, and nothing is started.
		assertNull(finish(code, ""));
		assertEquals("手机号，验证码和密码不能为空", ShadowToast.getTextOfLatestToast());
		// Picks a code certain to differ from the texted one: "4321" when the real code is "1234",
		// and "1234" otherwise.
		assertNull(finish(code.equals("1234") ? "4321" : "1234", "abc123"));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
	}
}
