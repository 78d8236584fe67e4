/*
 * Opens on the picture at EXTRA_IMAGE_INDEX of the case list in EXTRA_IMAGE_URLS and pages through
 * the rest. The adapter builds one detail fragment per case, and the page listener keeps the
 * counter in step.
 */
package com.gardatra.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.gardatra.user.domain.cases;

import java.util.ArrayList;

/**
 * 图片浏览: 左右滑动查看一组图片, 每页一个ImageDetailFragment, 底部显示"当前/总数"
 */
public class ImagePagerActivity extends BaseFragmentActivity {
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	private ViewPager mPager;
	private TextView indicator;
	private ArrayList<cases> items;
	private int pagerPosition;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_details_page);
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		items = (ArrayList<cases>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
		findViewById();
	}

	public void findViewById() {
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		// The adapter must be set before setCurrentItem, since the pager clamps the index to its
		// page count.
		mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}
		});
		mPager.setCurrentItem(pagerPosition);
		// Set directly because onPageSelected need not fire for the starting page. getCurrentItem
		// gives the clamped index, so index 2 of five cases shows "3/5".
		setIndicator(mPager.getCurrentItem());
	}

	private void setIndicator(int position) {
		indicator.setText((position + 1) + "/" + items.size());
	}

	/**
	 * The state adapter destroys fragments of pages far from the current one and keeps only their
	 * saved state.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Fragment getItem(int position) {
			cases item = items.get(position);
			// The item travels as JSON, as it is kept when the picture is collected (收藏).
			return ImageDetailFragment.newInstance(item.getTop(), item.getId(), gson.toJson(item));
		}
	}
}
