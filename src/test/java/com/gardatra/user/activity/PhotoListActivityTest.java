/*
 * Opens the photo list for type 1 and id "101" with a logged-in user id, pages it from ten to
 * twelve rows, stars the second photo and opens the picture viewer from it. The pull mode shows
 * the paging state: BOTH while more pages may come, and PULL_FROM_START once the short second page
 * arrives.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.gardatra.user.ServerTest;
import com.gardatra.user.TestSupport;
import com.gardatra.user.domain.UserDomain;
import com.gardatra.user.domain.cases;
import com.gardatra.user.util.Config;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A company's or designer's case photos: pages, a photo's star, a photo opening the viewer. */
@RunWith(RobolectricTestRunner.class)
public class PhotoListActivityTest extends ServerTest {
	@Before
	public void setUp() {
		// Starring needs a user id, so a bare UserDomain with id "1" is set on the static Config
		// first.
		Config.userData = new UserDomain();
		Config.userData.setId("1");
	}

	@Test
	public void loadsAndPagesACompanysPhotosSavesOneAndOpensTheViewerOnIt() {
		PhotoListActivity activity = Robolectric.buildActivity(PhotoListActivity.class,
				new Intent().putExtra("type", 1).putExtra("id", "101")).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.user_distance_date_list);
		final ListView list = pull.getRefreshableView();
		TestSupport.waitFor(() -> Gestures.rows(list) == 10);
		assertEquals(Mode.BOTH, pull.getMode());
		Gestures.pullUp(pull);
		TestSupport.waitFor(() -> Gestures.rows(list) == 12);
		// A second page of only two rows, fewer than ten, switches the list to pull-from-start
		// only, so no third page is asked for.
		assertEquals(Mode.PULL_FROM_START, pull.getMode());

		// Scrolls so the row at adapter position 2 is laid out; getChildAt takes an index among
		// visible children, so the first visible position is subtracted below.
		list.setSelection(1);
		TestSupport.idleFor(50);
		View second = list.getChildAt(2 - list.getFirstVisiblePosition());
		ImageButton star = (ImageButton) second.findViewById(R.id.scBtn);
		star.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.sc_true, shadowOf(star.getDrawable()).getCreatedFromResId());
		// isSaveData with the photo id "2" confirms that the activity recorded the save, not only
		// that the drawable changed.
		assertTrue(activity.isSaveData("2"));

		second.findViewById(R.id.imageView_info).performClick();
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<cases> pictures = (ArrayList<cases>) viewer.getSerializableExtra("image_urls");
		assertEquals(12, pictures.size());
		assertEquals("2", pictures.get(viewer.getIntExtra("image_index", -1)).getId());
	}
}
