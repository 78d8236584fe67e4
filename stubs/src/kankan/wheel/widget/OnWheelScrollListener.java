/* Stand-in for android-wheel's OnWheelScrollListener (kankan.wheel.widget, not served): told when a drag
 * on a WheelView starts and when it ends. */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);
}
