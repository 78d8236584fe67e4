/*
 * Supplies a wheel's items as strings by index, with count and maximum length.
 */
package com.gardatra.user.adapter;

public interface WheelAdapter {

	String getItem(int index);
	int getItemsCount();
	int getMaximumLength();
}
