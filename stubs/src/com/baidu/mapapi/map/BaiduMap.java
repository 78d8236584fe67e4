/* Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map, not served; a map renderer and
 * service): a plain stand-in. It keeps the map status (centre, zoom level) and the markers, which its
 * MapView shows; tapping a marker calls the OnMarkerClickListener. There is only the plain map: no map
 * types, buildings or map taps, and markers cannot be dragged. */
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static interface OnMarkerClickListener {
		public boolean onMarkerClick(Marker marker);
	}

	public static interface OnMarkerDragListener {
		public void onMarkerDrag(Marker marker);

		public void onMarkerDragEnd(Marker marker);

		public void onMarkerDragStart(Marker marker);
	}

	public static interface OnMapClickListener {
		public void onMapClick(LatLng point);

		public boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<Marker>();
	LatLng center = new LatLng(0, 0);
	float zoom = 12;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.center != null)
			center = update.center;
		if (update.zoom > 0)
			zoom = update.zoom;
		mapView.statusChanged();
	}

	/** 只有普通地图（1） */
	public void setMapType(int mapType) {
	}

	/** 平面地图，没有建筑物 */
	public void setBuildingsEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addOverlay(OverlayOptions options) {
		// Only MarkerOptions are accepted here. Other overlay options throw ClassCastException in
		// this stub, unlike the Baidu SDK, which also draws lines and shapes.
		MarkerOptions markerOptions = (MarkerOptions) options;
		ImageView view = new ImageView(mapView.getContext());
		if (markerOptions.icon != null)
			markerOptions.icon.showIn(view);
		final Marker marker = new Marker(view, markerOptions.position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null)
					markerClickListener.onMarkerClick(marker);
			}
		});
		markers.add(marker);
		mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	public void clear() {
		for (Marker marker : markers)
			mapView.removeView(marker.view);
		markers.clear();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** 标记不能拖动，不会有拖动的消息 */
	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	/** 地图本身不接受点击，不会有点击的消息 */
	public void setOnMapClickListener(OnMapClickListener listener) {
	}
}
