/* Stand-in for the Baidu map SDK's UiSettings (com.baidu.mapapi.map, not served): a plain stand-in; the
 * plain map has no zoom gestures to turn off. */
package com.baidu.mapapi.map;

public class UiSettings {

	public void setZoomGesturesEnabled(boolean enabled) {
	}
}
