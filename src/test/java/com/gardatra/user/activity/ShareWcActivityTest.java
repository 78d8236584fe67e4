/*
 * Checks WeChat sharing by reading what was logged under the WXAPI tag. From the company page's
 * share dialog, cancelling sends nothing and the timeline button sends one request.
 * ShareWcActivity sends one chat request and finishes, or just finishes when closed. Other test
 * classes call sent() to check their own shares.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.gardatra.user.ServerTest;
import com.gardatra.user.domain.UserDomain;
import com.gardatra.user.util.Config;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Sharing the app's page to WeChat: from the company page's dialog and from ShareWcActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareWcActivityTest extends ServerTest {
	@Before
	public void setUp() {
		// Sets a fresh empty user on the static Config and clears the log, so requests logged by
		// an earlier test are not counted.
		Config.userData = new UserDomain();
		ShadowLog.clear();
	}

	/** What the WeChat stand-in was asked to send. */
	static List<String> sent() {
		List<String> sent = new ArrayList<String>();
		// Each log entry under the WXAPI tag is one request, kept in the order it was logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXAPI")) {
			sent.add(item.msg);
		}
		return sent;
	}

	@Test
	public void theCompanyPageSharesToTheTimelineOrCancels() {
		CompanyInfoFreagmentActivity activity = Robolectric.buildActivity(CompanyInfoFreagmentActivity.class,
				new Intent().putExtra("id", "101")).setup().get();
		activity.findViewById(R.id.shareButton1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.closeDialogId).performClick();
		assertFalse(dialog.isShowing());
		// Cancelling closes the dialog and leaves the log empty.
		assertTrue(sent().isEmpty());

		activity.findViewById(R.id.shareButton1).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.share_wc_friends).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, sent().size());
		String request = sent().get(0);
		// Passing the request as the message shows the whole logged text when the check fails.
		assertTrue(request, request.contains("scene timeline, url " + SettingMadeZxingActivityTest.SHARED_PAGE + ", title 示例装修平台-互联网第一家O2O门户网站, description 示例装修平台为装修行业"));
		// The request must end with a thumbnail size of at least one byte; the pattern rejects 0
		// and leading zeros.
		assertTrue(request, request.matches(".*thumbnail [1-9][0-9]* bytes"));
	}

	@Test
	public void shareWcActivitySendsToAChatAndCloses() {
		ShareWcActivity activity = Robolectric.buildActivity(ShareWcActivity.class).setup().get();
		activity.findViewById(R.id.share_wc_friend).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(1, sent().size());
		assertTrue(sent().get(0), sent().get(0).contains("scene session, url " + SettingMadeZxingActivityTest.SHARED_PAGE + ", title 示例平台-互联网第一家O2O门户网站"));

		activity = Robolectric.buildActivity(ShareWcActivity.class).setup().get();
		activity.findViewById(R.id.closeDialogId).performClick();
		assertTrue(activity.isFinishing());
		// The count stays at one, the request from the first activity, so closing sends nothing.
		assertEquals(1, sent().size());
	}
}
