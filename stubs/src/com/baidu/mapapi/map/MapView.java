/* Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map, not served; a map renderer and
 * service): a plain stand-in with no map tiles. A FrameLayout whose children are 0: the ground, 1: a line
 * of text with the centre and zoom level, 2: the place of the zoom buttons (both callers hide it); then
 * one child view a marker, placed at its position (the centre in the middle, a simple flat projection
 * at the zoom level). Declared in layouts as
 * <com.baidu.mapapi.map.MapView android:id="@+id/bmapView" android:layout_width="match_parent"
 * android:layout_height="match_parent"/>. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.FrameLayout;

import java.util.Locale;

public class MapView extends FrameLayout {

	private final BaiduMap map;
	private final TextView status;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		View ground = new View(context);
		ground.setBackgroundColor(0xffeae6dc);
		addView(ground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		status = new TextView(context);
		status.setTextColor(0xff333333);
		status.setPadding(8, 8, 8, 8);
		addView(status, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
		addView(new View(context), new LayoutParams(0, 0));
		statusChanged();
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty in this stub; the Baidu MapView needs these lifecycle calls to resume, pause and
	 * release its map rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** 中心或级别变了：更新文字，重新摆放标记 */
	void statusChanged() {
		status.setText(String.format(Locale.US, "%.5f, %.5f  %d级", map.center.latitude, map.center.longitude, (int) map.zoom));
		requestLayout();
	}

	/** 每度多少像素 */
	private double pixelsPerDegree() {
		return 256 * Math.pow(2, map.zoom) / 360 * getResources().getDisplayMetrics().density;
	}

	/** 标记的下边中点落在它的位置上 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		double ppd = pixelsPerDegree();
		for (Marker marker : map.markers) {
			View view = marker.view;
			int x = (int) Math.round(getWidth() / 2.0 + (marker.getPosition().longitude - map.center.longitude) * ppd);
			int y = (int) Math.round(getHeight() / 2.0 - (marker.getPosition().latitude - map.center.latitude) * ppd);
			view.layout(x - view.getMeasuredWidth() / 2, y - view.getMeasuredHeight(), x + (view.getMeasuredWidth() + 1) / 2, y);
		}
	}
}
