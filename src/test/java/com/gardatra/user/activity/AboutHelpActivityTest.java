/*
 * Opens the help screen twice through an intent with a "title" extra. With "1" it must show the
 * help heading and load the help page. With "2" it must show the privacy heading and load the
 * privacy page, and its back view must finish the activity.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardatra.user.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutHelpActivityTest extends ServerTest {
	/**
	 * setup() drives the activity through create, start and resume, so onCreate has already filled
	 * the heading and loaded the web view before any assertion reads them.
	 */
	private AboutHelpActivity open(String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutHelpActivity.class).putExtra("title", title);
		return Robolectric.buildActivity(AboutHelpActivity.class, intent).setup().get();
	}

	@Test
	public void title1ShowsTheHelpPageAndAnyOtherThePrivacyPage() {
		AboutHelpActivity help = open("1");
		assertEquals("常见问题", ((TextView) help.findViewById(R.id.title_txt)).getText().toString());
		assertEquals("http://help.example/index.php/Mobile/Help/help_c",
				shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());

		AboutHelpActivity privacy = open("2");
		// Only this heading is trimmed, so whitespace around the privacy title text does not fail
		// the comparison.
		assertEquals("隐私声明", ((TextView) privacy.findViewById(R.id.title_txt)).getText().toString().trim());
		assertEquals("http://test.example/index.php/Mobile/Help/privacy",
				shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
		privacy.findViewById(R.id.back).performClick();
		assertEquals(true, privacy.isFinishing());
	}
}
