/*
 * Builds ZxingActivity from an explicit Intent and runs it through Robolectric's setup, that is
 * create, start and resume, then checks the activity has not finished itself.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ZxingActivity is started by an Intent and opens. */
@RunWith(RobolectricTestRunner.class)
public class ZxingActivityTest {

	@Test
	public void opensFromAnIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZxingActivity.class);
		ZxingActivity zxing = Robolectric.buildActivity(ZxingActivity.class, intent).setup().get();
		assertFalse(zxing.isFinishing());
	}
}
