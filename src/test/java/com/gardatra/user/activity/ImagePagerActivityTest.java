/*
 * Checks the picture viewer with three pictures, opened at the second. A fake drag moves to the
 * third page, and the indicator follows. That page's star toggles both its drawable and the
 * activity's saved state for picture "3". A tap on the loaded image closes the viewer, but only
 * after a delay.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.domain.UserDomain;
import com.gardatra.user.domain.cases;
import com.gardatra.user.util.Config;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The picture viewer: pages through the pictures it was given, saves one, closes on a tap. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest extends ServerTest {
	@Before
	public void setUp() {
		// Each test runs with user "1" in the shared Config.
		Config.userData = new UserDomain();
		Config.userData.setId("1");
	}

	@Test
	public void pagesWithTheIndicatorSavesThePictureAndClosesOnATap() {
		ArrayList<cases> pictures = new ArrayList<cases>();
		// Three pictures with ids 1 to 3; the id is what isSaveData is asked about later.
		for (String id : new String[] { "1", "2", "3" }) {
			cases picture = new cases();
			picture.setId(id);
			picture.setTop("http://test.example/index.php/img/case_" + id + ".png");
			pictures.add(picture);
		}
		ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, new Intent()
				.putExtra("image_urls", pictures).putExtra("image_index", 1)).setup().get();
		TextView indicator = (TextView) activity.findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// The index counts from zero and the indicator from one, so image_index 1 shows as 2/3.
		assertEquals("2/3", indicator.getText().toString());

		pager.beginFakeDrag();
		// A leftward drag of 60% of the pager's width moves to the next page.
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		// The idle lets the settling scroll finish before the page is read.
		TestSupport.idleFor(200);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3/3", indicator.getText().toString());

		// Asks the adapter for page 2's fragment to reach its star and image.
		ImageDetailFragment shown = (ImageDetailFragment) pager.getAdapter().instantiateItem(pager, 2);
		ImageButton star = (ImageButton) shown.getView().findViewById(R.id.scBtn);
		star.performClick();
		// Each click toggles both the star's drawable and whether id 3 is saved.
		assertEquals(R.drawable.sc_true, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertTrue(activity.isSaveData("3"));
		star.performClick();
		assertEquals(R.drawable.sc, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertFalse(activity.isSaveData("3"));

		final ImageView image = (ImageView) shown.getView().findViewById(R.id.image);
		// The tap is sent only once the picture has loaded as a bitmap.
		TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		long now = SystemClock.uptimeMillis();
		float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Closing follows the tap only after a delay: not finishing at once, finishing after the
		// wait.
		assertFalse(activity.isFinishing());
		TestSupport.waitFor(activity::isFinishing);
	}
}
