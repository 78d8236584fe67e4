/*
 * Starts the about screen and checks three things: the app name is visible somewhere in its
 * window, the version label reads the expected text, and the back view finishes it.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardatra.user.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutappActivityTest extends ServerTest {
	/**
	 * Depth-first search of the view tree for a TextView whose text equals the string. A match
	 * answers with isShown(), so a hidden match gives false. A group answers true as soon as any
	 * child subtree does, and everything else gives false.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.isShown();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void showsTheAppsNameAndVersion() {
		AboutappActivity about = Robolectric.buildActivity(AboutappActivity.class).setup().get();
		// The search starts from the decor view rather than the content layout, so text anywhere
		// in the window counts.
		View root = about.getWindow().getDecorView();
		assertTrue(shows(root, about.getString(R.string.app_name)));
		assertEquals("版本号：1.1.0", ((TextView) about.findViewById(R.id.veson)).getText().toString());
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}
}
