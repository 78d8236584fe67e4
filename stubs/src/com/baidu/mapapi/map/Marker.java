/* Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map, not served): a plain stand-in. A marker
 * is shown as a tappable child view of the MapView, at its position; a tap calls the BaiduMap's
 * OnMarkerClickListener. */
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	final ImageView view;
	private final LatLng position;
	private Bundle extraInfo;

	Marker(ImageView view, LatLng position) {
		this.view = view;
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
