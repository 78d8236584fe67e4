/* Stand-in for the Baidu map SDK's MarkerOptions (com.baidu.mapapi.map, not served): a plain stand-in, a
 * marker's position and icon. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	LatLng position;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/** 平面地图，没有透视 */
	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	/** 标记按加入的先后叠放 */
	public MarkerOptions zIndex(int zIndex) {
		return this;
	}
}
