/* Stand-in for PullToRefresh's PullToRefreshListView (com.handmark.pulltorefresh.library): a small working
 * replacement. Its ListView (getRefreshableView()) has one header row, which shows the pull-down state,
 * so item positions start at 1; a footer row shows the pull-up state. Declared in layouts as
 * <com.handmark.pulltorefresh.library.PullToRefreshListView android:id="..." .../>. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView headerText, footerText;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs, new ListView(context));
		headerText = new TextView(context);
		footerText = new TextView(context);
		getRefreshableView().addHeaderView(stateRow(headerText), null, false);
		getRefreshableView().addFooterView(stateRow(footerText), null, false);
	}

	/** 一行提示文字，不拉动时隐藏（行高为 0） */
	private View stateRow(TextView text) {
		FrameLayout row = new FrameLayout(getContext());
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setGravity(android.view.Gravity.CENTER);
		text.setTextColor(0xff666666);
		text.setTextSize(14);
		text.setVisibility(View.GONE);
		row.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		// 隐藏的刷新行高为 0，不一定算作可见
		return list.getChildCount() == 0 || (list.getFirstVisiblePosition() <= list.getHeaderViewsCount()
				&& list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int count = list.getChildCount();
		return count == 0 || (list.getLastVisiblePosition() >= list.getCount() - 1 - list.getFooterViewsCount()
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	@Override
	protected void onStateChanged(State state, boolean fromStart, boolean doScroll) {
		// Only a line of text is shown or hidden; the library's loading layout also has an icon
		// and a progress indicator.
		headerText.setVisibility(View.GONE);
		footerText.setVisibility(View.GONE);
		if (state == State.RESET)
			return;
		TextView text = fromStart ? headerText : footerText;
		switch (state) {
		case PULL_TO_REFRESH:
			text.setText(fromStart ? "下拉刷新" : "上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			text.setText(fromStart ? "松开刷新" : "松开加载");
			break;
		default:
			text.setText(fromStart ? "正在刷新..." : "正在加载...");
			break;
		}
		text.setVisibility(View.VISIBLE);
		if (doScroll)
			getRefreshableView().setSelection(0);
	}
}
