/* Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib, not served): a small working replacement.
 * attachToActivity takes the activity's own content into this view, in the activity's window, so the
 * activity finds the menu's views; setMenu's layout lies on the left over the content, hidden until
 * showMenu, with the rest of the content dimmed beside it (a tap there shows the content again). With
 * TOUCHMODE_FULLSCREEN a swipe to the right over the content shows the menu. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final View dim; // 菜单旁边露出的内容，点一下收起菜单
	private final LinearLayout behind; // 菜单和它右边的阴影
	private final FrameLayout menu;
	private final View shadow;
	private Context menuContext;
	private int touchModeAbove;
	private float downX, downY;

	public SlidingMenu(Context context) {
		super(context);
		menuContext = context;
		dim = new View(context);
		dim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind = new LinearLayout(context);
		menu = new FrameLayout(context);
		menu.setBackgroundColor(Color.WHITE);
		menu.setClickable(true); // 菜单上的点击不落到下面的内容
		behind.addView(menu, new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
				LinearLayout.LayoutParams.MATCH_PARENT));
		shadow = new View(context);
		behind.addView(shadow, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		showContent();
	}

	/** 菜单总在左边，这里只有 LEFT */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
		shadow.requestLayout();
	}

	/** 菜单宽度 = 屏幕宽度 - 露出的内容宽度 */
	public void setBehindOffsetRes(int resId) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(resId));
	}

	public void setBehindWidth(int width) {
		menu.getLayoutParams().width = width;
		menu.requestLayout();
	}

	/** 菜单不滑动，没有可缩放的 */
	public void setBehindScrollScale(float scale) {
	}

	/** 菜单打开时内容变暗的程度，0 到 1 */
	public void setFadeDegree(float degree) {
		dim.setBackgroundColor(Color.argb((int) (degree * 255), 0, 0, 0));
	}

	/** 把 activity 的内容移进来，再把自己放进 activity 的窗口 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored. This stub always moves the children of android.R.id.content,
		// while the library with SLIDING_WINDOW moves the window's decor content, title bar
		// included.
		menuContext = activity;
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		for (int i = 0; content.getChildCount() > 0; i++) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child, i);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		menu.removeAllViews();
		LayoutInflater.from(menuContext).inflate(layoutId, menu, true);
	}

	public void showMenu() {
		dim.setVisibility(VISIBLE);
		behind.setVisibility(VISIBLE);
	}

	public void showContent() {
		dim.setVisibility(GONE);
		behind.setVisibility(GONE);
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	/** 没有动画，animate 不起作用 */
	public void toggle(boolean animate) {
		toggle();
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == VISIBLE;
	}

	/** 全屏模式下，在内容上向右划打开菜单 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipeOpensMenu(ev);
	}

	/** 没有子 view 接手的手势也在这里看 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		swipeOpensMenu(ev);
		return touchModeAbove == TOUCHMODE_FULLSCREEN;
	}

	private boolean swipeOpensMenu(MotionEvent ev) {
		if (isMenuShowing() || touchModeAbove != TOUCHMODE_FULLSCREEN)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (dx > 2 * ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > 2 * Math.abs(ev.getY() - downY)) {
				showMenu();
				return true;
			}
			break;
		}
		return false;
	}
}
