/*
 * Checks the rows of SettingFreagmentActivity: each opens its screen, the back button finishes the
 * page, clearing the image loader's disk cache asks for confirmation first, and sharing opens a
 * dialog that sends to a WeChat chat. The open helper taps a row and returns the next started
 * intent, so each call consumes one intent.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.gardatra.user.ServerTest;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.utils.IoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

/** The settings page: its rows, clearing the picture cache, sharing. */
@RunWith(RobolectricTestRunner.class)
public class SettingFreagmentActivityTest extends ServerTest {
	private SettingFreagmentActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(SettingFreagmentActivity.class).setup().get();
	}

	private Intent open(int row) {
		activity.findViewById(row).performClick();
		// getNextStartedActivity removes the intent it returns, so consecutive open calls each see
		// their own row's intent.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void eachRowOpensItsScreen() {
		assertEquals(CaptureActivity.class.getName(), open(R.id.know_zxing_layout).getComponent().getClassName());
		assertEquals(SettingMadeZxingActivity.class.getName(), open(R.id.made_zxing_layout).getComponent().getClassName());
		assertEquals(FeedBookFreagmentActivity.class.getName(), open(R.id.feedbook).getComponent().getClassName());
		assertEquals(AboutappActivity.class.getName(), open(R.id.setting_about).getComponent().getClassName());
		Intent help = open(R.id.help);
		assertEquals(AboutHelpActivity.class.getName(), help.getComponent().getClassName());
		// The help row and the yinsiLayou row are told apart by the title extra, "1" for help and
		// "2" for the other.
		assertEquals("1", help.getStringExtra("title"));
		assertEquals("2", open(R.id.yinsiLayou).getStringExtra("title"));
		activity.findViewById(R.id.menu).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void clearingThePictureCacheAsksFirst() throws Exception {
		// Uses the application's shared image loader disk cache, so the saved file is the one the
		// clear action should remove.
		DiskCache cache = GardatraUserApplication.imageLoader.getDiskCache();
		String url = "http://test.example/index.php/img/logo_101.png";
		// Saves three bytes under a made-up image URL; the null cast picks the save overload that
		// takes a copy listener.
		cache.save(url, new ByteArrayInputStream(new byte[] { 1, 2, 3 }), (IoUtils.CopyListener) null);
		File cached = cache.get(url);
		assertTrue(cached.exists());

		activity.findViewById(R.id.style_layout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定清空图片缓存吗", ((TextView) ask.findViewById(R.id.textView2)).getText().toString());
		// Cancelling closes the dialog, and the file must still exist afterward.
		ask.findViewById(R.id.closeDialogId).performClick();
		assertFalse(ask.isShowing());
		assertTrue(cached.exists());

		activity.findViewById(R.id.style_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sureDialog).performClick();
		// Confirming deletes the file, and the cache no longer returns anything for the URL.
		assertFalse(cached.exists());
		assertNull(cache.get(url));
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOpensTheWeChatShareDialog() {
		activity.findViewById(R.id.share_layout).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// Clears the log just before the tap so sent() holds only requests made by this share.
		ShadowLog.clear();
		share.findViewById(R.id.share_wc_friend).performClick();
		assertFalse(share.isShowing());
		assertEquals(1, ShareWcActivityTest.sent().size());
		// Exactly one chat-scene request is expected, and it must carry the shared page's URL.
		assertTrue(ShareWcActivityTest.sent().get(0).contains("scene session, url " + SettingMadeZxingActivityTest.SHARED_PAGE));
	}
}
