/* Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map, not served): a plain stand-in,
 * what BaiduMap.addOverlay takes; MarkerOptions is the only kind. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
