/*
 * A vertical letter index that splits its height into equal slots, one for each string in
 * showString. onDraw paints each letter centred in its slot and highlights the one at choose.
 * onTouchEvent maps the finger's y to a slot, updates choose and tells the listener, then clears
 * choose when the finger lifts. choose is the only state the two share, and setShowString resets
 * it.
 */
package com.gardatra.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 侧边索引条：竖排显示索引字母，手指按下或滑过某个字母时通知监听器
 */
public class SideBar extends View {

	/** 显示的索引字母 */
	private String[] showString = new String[0];
	/** 当前按着的字母下标，-1为没有 */
	private int choose = -1;
	private Paint paint = new Paint();
	private OnLetterTouchListener onLetterTouchListener;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SideBar(Context context) {
		super(context);

	}

	/**
	 * 设置要显示的索引字母
	 */
	public void setShowString(String[] showString) {
		this.showString = showString;
		// Clears the highlight, since an old index may not fit the new array.
		choose = -1;
		invalidate();
	}

	public void setOnLetterTouchListener(OnLetterTouchListener onLetterTouchListener) {
		this.onLetterTouchListener = onLetterTouchListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showString.length == 0) {
			return;
		}
		int width = getWidth();
		// Each letter gets an equal slice of the height, drawn centred in it.
		float itemHeight = (float) getHeight() / showString.length;
		paint.setAntiAlias(true);
		// Text is 80% of a slot's height, capped at 14 sp, so a long list shrinks its letters
		// while a short one does not enlarge them.
		paint.setTextSize(Math.min(itemHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < showString.length; i++) {
			if (i == choose) {
				paint.setColor(Color.parseColor("#FF6600"));
				paint.setFakeBoldText(true);
			} else {
				paint.setColor(Color.parseColor("#666666"));
				paint.setFakeBoldText(false);
			}
			// Subtracting half of descent plus ascent puts the middle of the glyphs on the middle
			// of the slot.
			float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(showString[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (showString.length == 0) {
			return super.onTouchEvent(event);
		}
		// Maps y to a slot. For example, a height of 520 with 26 letters gives slots of 20, so y
		// 45 becomes 45/520*26 = 2.25, truncated to index 2. A y at or past the bottom gives an
		// index of showString.length or more, which the range check below ignores.
		int index = (int) (event.getY() / getHeight() * showString.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Only a change of letter is reported, so sliding within one letter tells the listener
			// once.
			if (index != choose && index >= 0 && index < showString.length) {
				choose = index;
				if (onLetterTouchListener != null) {
					// position counts from 1: the first letter is position 1.
					onLetterTouchListener.onLetterTouch(showString[index], index + 1);
				}
				invalidate();
			}
			// Returns true even when nothing changed, so the view keeps receiving the MOVE and UP
			// events of this gesture.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting or cancelling always clears the highlight and calls onActionUp, whether or
			// not a letter was reported.
			choose = -1;
			if (onLetterTouchListener != null) {
				onLetterTouchListener.onActionUp();
			}
			invalidate();
			return true;
		}
		// Other actions are consumed as well.
		return true;
	}

	/**
	 * 索引字母的触摸监听
	 */
	public interface OnLetterTouchListener {
		/**
		 * 按到一个字母
		 * @param letter 字母
		 * @param position 字母的位置，从1开始
		 */
		void onLetterTouch(String letter, int position);

		/** 手指抬起 */
		void onActionUp();
	}
}
