/* Stand-in for android-wheel's ArrayWheelAdapter (kankan.wheel.widget.adapters, not served): the items a
 * WheelView shows, from an array. */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
