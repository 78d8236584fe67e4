/*
 * Draws the view's image through a circular clip, so the picture shows as a disc sized by the
 * view's width, with anti-aliasing and bitmap filtering on.
 */
package com.gardatra.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 */
public class CircleImageView extends ImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public CircleImageView(Context context) {
		super(context);

	}

	@Override
	public void draw(Canvas canvas) {
		// 裁剪图片
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		Path mPath = new Path();
		int width = this.getWidth();
		// Centre and radius all come from the width with integer division: width 101 gives centre
		// (50, 50) and radius 50, and any part of a taller view below the circle is not drawn.
		mPath.addCircle(width / 2, width / 2, width / 2, Path.Direction.CCW);
		canvas.clipPath(mPath, Region.Op.INTERSECT);
		super.draw(canvas);
	}
}
