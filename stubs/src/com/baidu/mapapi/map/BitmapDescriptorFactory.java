/* Stand-in for the Baidu map SDK's BitmapDescriptorFactory (com.baidu.mapapi.map, not served): a plain
 * stand-in; the descriptors keep what they are given. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(null, resId);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap, 0);
	}
}
