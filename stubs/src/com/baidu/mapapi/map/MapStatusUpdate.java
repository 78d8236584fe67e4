/* Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map, not served): a plain stand-in, a
 * change of the map's centre or zoom level (made by MapStatusUpdateFactory). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng center; // null: centre unchanged
	final float zoom; // 0: zoom unchanged

	MapStatusUpdate(LatLng center, float zoom) {
		this.center = center;
		this.zoom = zoom;
	}
}
