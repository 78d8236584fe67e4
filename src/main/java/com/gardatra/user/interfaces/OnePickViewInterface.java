/*
 * Callback whose sure method receives a text value together with a TextView.
 */
package com.gardatra.user.interfaces;

import android.widget.TextView;

public interface OnePickViewInterface {
	void sure(String text, TextView textView);

}
