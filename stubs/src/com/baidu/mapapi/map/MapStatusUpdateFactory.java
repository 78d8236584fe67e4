/* Stand-in for the Baidu map SDK's MapStatusUpdateFactory (com.baidu.mapapi.map, not served): a plain
 * stand-in that makes MapStatusUpdates. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom);
	}

	public static MapStatusUpdate newLatLng(LatLng center) {
		return new MapStatusUpdate(center, 0);
	}
}
