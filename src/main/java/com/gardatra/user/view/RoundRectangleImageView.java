/*
 * An ImageView that draws itself inside a rounded rectangle. It clips the canvas to a rounded path
 * of the view's size before the normal drawing runs.
 */
package com.gardatra.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片
 */
public class RoundRectangleImageView extends ImageView {

	public RoundRectangleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public RoundRectangleImageView(Context context) {
		super(context);

	}

	@Override
	public void draw(Canvas canvas) {
		// 裁剪图片
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// 圆角半径为8dp
		float radius = 8 * getResources().getDisplayMetrics().density;
		// The path is rebuilt on every draw so it follows the current width and height. With 8 dp
		// at density 2, the corners get a 16 px radius.
		Path mPath = new Path();
		mPath.addRoundRect(new RectF(0, 0, this.getWidth(), this.getHeight()), radius, radius, Path.Direction.CCW);
		// INTERSECT keeps only what lies inside both the existing clip and the rounded rectangle.
		canvas.clipPath(mPath, Region.Op.INTERSECT);
		// The clip is set before super.draw so the drawable and the background are both cut by it.
		super.draw(canvas);
	}
}
