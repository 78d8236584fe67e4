/*
 * Tests the feedback screen for a user whose id "1" is put in Config before setUp builds the
 * activity. One test types a message, checks the counter, sends, and confirms that the server
 * stored the text under that id. The other fills the field to its 500-character cap and checks
 * that more typing is dropped. It then clears the field and checks that sending empty text shows a
 * prompt and stores nothing.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.domain.UserDomain;
import com.gardatra.user.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FeedBookFreagmentActivityTest extends ServerTest {
	private FeedBookFreagmentActivity feedback;
	private EditText edit;

	@Before
	public void setUp() {
		Config.userData = new UserDomain();
		Config.userData.setId("1");
		// Built after the id is set, since the server's feedback for "1" is what the tests check.
		feedback = Robolectric.buildActivity(FeedBookFreagmentActivity.class).setup().get();
		edit = (EditText) feedback.findViewById(R.id.feedbookEdit);
	}

	/**
	 * The counter text reads the typed length over the maximum of 500.
	 */
	private String counter() {
		return ((TextView) feedback.findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void sendingStoresTheFeedbackWithTheUsersId() {
		InputActivityTest.type(edit, "希望能按小区搜索装修案例");
		// Twelve characters were typed.
		assertEquals("12/500", counter());
		feedback.findViewById(R.id.send).performClick();
		TestSupport.waitFor(() -> feedback.isFinishing());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("希望能按小区搜索装修案例"), server.feedbackOf("1"));
	}

	@Test
	public void theCounterStopsAt500AndAnEmptyTextSendsNothing() {
		char[] full = new char[500];
		Arrays.fill(full, '好');
		InputActivityTest.type(edit, new String(full));
		assertEquals("500/500", counter());
		InputActivityTest.type(edit, "!");
		// The extra character is refused, so the text stays at 500.
		assertEquals(500, edit.length());
		assertEquals("500/500", counter());

		edit.getText().clear();
		assertEquals("0/500", counter());
		feedback.findViewById(R.id.send).performClick();
		assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
		// The idle gives a late send time to finish the screen or reach the server before both
		// checks.
		TestSupport.idleFor(300);
		assertFalse(feedback.isFinishing());
		assertEquals(Collections.emptyList(), server.feedbackOf("1"));
	}
}
