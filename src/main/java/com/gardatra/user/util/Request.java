/*
 * Fetches a URL with a blocking GET and hands back the whole body as an in-memory stream. Any
 * IOException gives null instead.
 */
package com.gardatra.user.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的网络请求，须在子线程调用
 */
public class Request {

	/**
	 * GET请求url
	 * 
	 * @param url
	 * @return 返回的内容；请求失败时为null
	 */
	public static InputStream HandlerData(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are ten seconds. Running out throws an IOException, which makes the
			// method return null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The body is read in full before disconnect runs in finally, so the returned stream
			// stays readable after the connection is closed.
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
