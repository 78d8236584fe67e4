/* Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map, not served): a plain stand-in
 * that keeps the bitmap or drawable resource a marker shows. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapDescriptor {

	private Bitmap bitmap;
	private int resId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		this.bitmap = bitmap;
		this.resId = resId;
	}

	void showIn(ImageView view) {
		if (bitmap != null)
			view.setImageBitmap(bitmap);
		else if (resId != 0)
			view.setImageResource(resId);
	}

	/** 放开所持的图片；已显示的标记不受影响 */
	public void recycle() {
		bitmap = null;
		resId = 0;
	}
}
