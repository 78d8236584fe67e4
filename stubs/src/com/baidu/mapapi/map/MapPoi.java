/* Stand-in for the Baidu map SDK's MapPoi (com.baidu.mapapi.map, not served): a plain stand-in. The plain
 * map has no points of interest, so nothing is ever handed to onMapPoiClick. */
package com.baidu.mapapi.map;

public class MapPoi {
}
