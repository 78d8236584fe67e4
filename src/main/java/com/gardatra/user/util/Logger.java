/*
 * A single wrapper that sends error-level lines to Android's Log.
 */
package com.gardatra.user.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	/**
	 * 以error级别输出一条日志
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
