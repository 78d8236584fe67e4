package com.gardatra.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：放在ScrollView里时按全部行的高度测量，所有行都显示出来
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public NoScrollListView(Context context) {
		super(context);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can hold makes the list measure every row, so its
		// height is the sum of the rows and the page around it does the scrolling.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size is shifted by 2 because a spec's top two bits hold the mode. The width passes
		// through unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
