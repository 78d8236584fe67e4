/*
 * Lazily builds one shared Gson under a class lock and returns that same instance to every caller.
 */
package com.gardatra.user.tools;

import com.google.gson.Gson;

public class GsonInsttence {
	private static Gson gson;

	public static synchronized Gson getInstence() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}
}
