package com.gardatra.user.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.gardatra.user.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import kankan.wheel.widget.WheelView;

/** A finger on the lists, wheels and index bar of issue 4's screens. */
final class Gestures {
	private Gestures() {
	}

	/** Down at fromY, a move by dy, up. */
	static void drag(View view, float fromY, float dy) {
		long now = SystemClock.uptimeMillis();
		// Touch at the horizontal middle so the drag stays inside the view.
		float x = view.getWidth() / 2f;
		// All three events share one down time, with event times 0, 50 and 100 ms after it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, fromY + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, fromY + dy, 0));
	}

	/** Scrolls to the first row, then pulls down. */
	static void pullDown(PullToRefreshListView list) {
		list.getRefreshableView().setSelection(0);
		// Let the selection scroll take effect before the drag starts.
		TestSupport.idleFor(50);
		drag(list, 10, list.getHeight() / 2f);
	}

	/** Scrolls to the last item (the footer row can't be selected), then pulls up. */
	static void pullUp(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		// The last item's index, e.g. 12 rows with 1 footer give 10.
		rows.setSelection(rows.getCount() - 1 - rows.getFooterViewsCount());
		TestSupport.idleFor(50);
		drag(list, list.getHeight() - 10, -list.getHeight() / 2f);
	}

	/** The rows that hold an item: the list's rows less its header and footer. */
	static int rows(ListView list) {
		// E.g. 12 rows less 1 header and 1 footer give 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Drags the wheel by whole items, up to the next ones. */
	static void turn(WheelView wheel, int items) {
		// Assumes 40 dp per item. Negative dy drags up, e.g. 2 items at density 1.5 give -120 px.
		drag(wheel, wheel.getHeight() / 2f, -items * 40 * wheel.getResources().getDisplayMetrics().density);
	}
}
