/* Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics; the served 7.5.3 fails the bytecode
 * verifier under Robolectric): a plain stand-in. Nothing is counted or sent, so each call does nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
