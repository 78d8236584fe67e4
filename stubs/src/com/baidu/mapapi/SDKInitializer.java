/* Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi, not served; a map renderer and
 * service): a plain stand-in. The stand-in MapView needs no set-up, so initialize does nothing. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/**
	 * Does nothing in this stub, unlike the Baidu SDK, whose initialize must run before any
	 * MapView is made.
	 */
	public static void initialize(Context context) {
	}
}
