/* Stand-in for PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library; the served 2.1.1 has
 * no public onRefreshing and no onRefreshComplete(State), which this app calls): a small working
 * replacement. It holds the refreshable view; a pull down at its start (or onRefreshing) calls
 * onPullDownToRefresh, a pull up at its end (Mode BOTH) calls onPullUpToRefresh, and onRefreshComplete
 * ends the refresh. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 可以拉动的方向 */
	public static enum Mode {
		/**
		 * Only two modes; the library's Mode also has DISABLED, PULL_FROM_END and
		 * MANUAL_REFRESH_ONLY.
		 */
		PULL_FROM_START, BOTH
	}

	public static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final int pullDistance; // 拉过这段距离后松手才刷新
	private Mode mode = Mode.PULL_FROM_START;
	private State state = State.RESET;
	private boolean fromStart = true;
	private OnRefreshListener2<T> listener;
	private float downY;
	private boolean canPullStart, canPullEnd;

	protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		setOrientation(VERTICAL);
		this.refreshableView = refreshableView;
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	/**
	 * Only OnRefreshListener2 is taken here; the library also accepts the one-method
	 * OnRefreshListener.
	 */
	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** 开始下拉刷新，doScroll 为 true 时滚回顶部显示刷新行 */
	public void onRefreshing(boolean doScroll) {
		startRefresh(true, doScroll);
	}

	/** 结束刷新 */
	public void onRefreshComplete(State state) {
		setState(state);
	}

	private void startRefresh(boolean fromStart, boolean doScroll) {
		this.fromStart = fromStart;
		state = State.REFRESHING;
		onStateChanged(state, fromStart, doScroll);
		if (listener == null)
			return;
		if (fromStart)
			listener.onPullDownToRefresh(this);
		else
			listener.onPullUpToRefresh(this);
	}

	private void setState(State state) {
		if (this.state == state)
			return;
		this.state = state;
		onStateChanged(state, fromStart, false);
	}

	/** 只看手势，事件照常交给里面的 view */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Unlike the library, which takes over the pull and slides the view to show its header,
		// this stub never consumes events and nothing moves; only the state and its text change.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			canPullStart = isReadyForPullStart();
			canPullEnd = mode == Mode.BOTH && isReadyForPullEnd();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == State.REFRESHING)
				break;
			float dy = ev.getY() - downY;
			if (dy > 0 ? canPullStart : dy < 0 && canPullEnd) {
				fromStart = dy > 0;
				setState(Math.abs(dy) >= pullDistance ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			} else {
				setState(State.RESET);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (state == State.RELEASE_TO_REFRESH)
				startRefresh(fromStart, false);
			else if (state == State.PULL_TO_REFRESH)
				setState(State.RESET);
			break;
		case MotionEvent.ACTION_CANCEL:
			if (state != State.REFRESHING)
				setState(State.RESET);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 里面的 view 是否已在最上面 */
	protected abstract boolean isReadyForPullStart();

	/** 里面的 view 是否已在最下面 */
	protected abstract boolean isReadyForPullEnd();

	/** 显示拉动状态 */
	protected abstract void onStateChanged(State state, boolean fromStart, boolean doScroll);
}
