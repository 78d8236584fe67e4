/*
 * Tests the text input screen with the extras another screen would send it. It checks that the
 * title, hint and counter are shown and that typed text comes back in the result. It also checks
 * that the length cap cuts typing, and that empty text is refused with a toast. The type helper
 * here is shared with the feedback screen's test.
 */
package com.gardatra.user.activity;

import static com.gardatra.user.activity.TenderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gardatra.user.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The text input screen that startActivityIntent opens: title, hint, counter and the maximum. */
@RunWith(RobolectricTestRunner.class)
public class InputActivityTest extends ServerTest {
	/** Started as BaseFragmentActivity.startActivityIntent starts it. */
	private static InputActivity open(String message, int max) {
		// Extras keyed as the screen reads them, among them "hiht" for the hint and "num" for the
		// maximum.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputActivity.class)
				.putExtra("title", "昵称").putExtra("message", message).putExtra("hiht", "请输入昵称").putExtra("num", max);
		return Robolectric.buildActivity(InputActivity.class, intent).setup().get();
	}

	/** Types at the cursor, as the keyboard does. */
	static void type(EditText edit, String text) {
		// Editable.replace applies the field's input filters, so a length cap cuts the text just
		// as typing would.
		edit.getText().replace(edit.getSelectionStart(), edit.getSelectionEnd(), text);
	}

	@Test
	public void typedTextIsHandedBack() {
		// A null message starts the field empty: 0/10.
		InputActivity input = open(null, 10);
		EditText edit = (EditText) input.findViewById(R.id.feedbookEdit);
		assertEquals("昵称", text(input, R.id.title_txt));
		assertEquals("请输入昵称", edit.getHint().toString());
		assertEquals("0/10", text(input, R.id.textView1));
		type(edit, "小王");
		assertEquals("2/10", text(input, R.id.textView1));

		input.findViewById(R.id.send).performClick();
		assertTrue(input.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
		// The result carries the text under "data" and echoes the title under "title".
		assertEquals("小王", shadowOf(input).getResultIntent().getStringExtra("data"));
		assertEquals("昵称", shadowOf(input).getResultIntent().getStringExtra("title"));
	}

	@Test
	public void theTextStopsAtTheMaximumAndAnEmptyTextIsNotSent() {
		InputActivity input = open("装修", 5);
		EditText edit = (EditText) input.findViewById(R.id.feedbookEdit);
		assertEquals("装修", edit.getText().toString());
		assertEquals("2/5", text(input, R.id.textView1));
		type(edit, "公司名称很长");
		// Typed after "装修" with a cap of 5, only 3 of the 6 characters fit: 2 + 3 = 5.
		assertEquals("装修公司名", edit.getText().toString());
		assertEquals("5/5", text(input, R.id.textView1));
		type(edit, "长");
		// At the cap, further typing is dropped.
		assertEquals("装修公司名", edit.getText().toString());
		assertEquals("5/5", text(input, R.id.textView1));

		edit.getText().clear();
		assertEquals("0/5", text(input, R.id.textView1));
		input.findViewById(R.id.send).performClick();
		assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast());
		// Empty text shows a toast and leaves the screen open.
		assertFalse(input.isFinishing());
	}
}
