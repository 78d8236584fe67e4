/*
 * Lazily builds one shared HttpUtils, constructed with 10000, under a class lock, so every caller
 * gets the same client whatever context it passes.
 */
package com.gardatra.user.tools;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;

public class XutilsHttpClient {
	private static HttpUtils client;

	public static synchronized HttpUtils getInstence(Context context) {
		if (client == null) {
			client = new HttpUtils(10000);
		}
		return client;
	}
}
