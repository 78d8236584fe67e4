/* Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map, not served; a map renderer and
 * service): a plain stand-in with no map tiles. A FrameLayout whose children are 0: the ground (its
 * colour tells the map type; a tap calls the OnMapClickListener), 1: a line of text with the centre and
 * zoom level, 2: the zoom buttons "+" and "-"; then one child view a marker, placed at its position
 * (the centre in the middle, a simple flat projection at the zoom level). Declared in layouts as
 * <com.baidu.mapapi.map.MapView android:id="@+id/bmapView" android:layout_width="match_parent"
 * android:layout_height="match_parent"/>. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class MapView extends FrameLayout {

	private final BaiduMap map;
	private final View ground;
	private final TextView status;
	private float tapX, tapY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		ground = new View(context);
		ground.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tapX = event.getX();
				tapY = event.getY();
				return false;
			}
		});
		ground.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map.mapClickListener != null)
					map.mapClickListener.onMapClick(toLatLng(tapX, tapY));
			}
		});
		addView(ground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		status = new TextView(context);
		status.setTextColor(0xff333333);
		status.setPadding(8, 8, 8, 8);
		addView(status, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
		LinearLayout zoomButtons = new LinearLayout(context);
		zoomButtons.setOrientation(LinearLayout.VERTICAL);
		zoomButtons.addView(zoomButton(context, "+", 1));
		zoomButtons.addView(zoomButton(context, "-", -1));
		addView(zoomButtons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		statusChanged();
	}

	private Button zoomButton(Context context, String text, final int step) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(Math.max(3, Math.min(21, map.zoom + step))));
			}
		});
		return button;
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** 中心、级别或类型变了：更新文字和底色，重新摆放标记 */
	void statusChanged() {
		ground.setBackgroundColor(map.mapType == 2 ? 0xff4a6b3a : 0xffeae6dc);
		status.setTextColor(map.mapType == 2 ? 0xffffffff : 0xff333333);
		status.setText(String.format(Locale.US, "%.5f, %.5f  %d级", map.center.latitude, map.center.longitude, (int) map.zoom));
		requestLayout();
	}

	/** 每度多少像素 */
	private double pixelsPerDegree() {
		return 256 * Math.pow(2, map.zoom) / 360 * getResources().getDisplayMetrics().density;
	}

	private LatLng toLatLng(float x, float y) {
		double ppd = pixelsPerDegree();
		return new LatLng(map.center.latitude - (y - getHeight() / 2f) / ppd, map.center.longitude + (x - getWidth() / 2f) / ppd);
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
