/*
 * Shows content as a short-duration Android Toast; call it on the UI thread.
 */
package com.gardatra.user.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
	public static void show(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
}
