/*
 * Static helpers: an MD5 hex digest, a test of a mobile-number pattern, and a click throttle. The
 * throttle keeps its last accepted time in one static field shared by every caller.
 */
package com.gardatra.user.util;

import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ToolHelper {

	/** 两次点击间隔小于此值（毫秒）视为快速连续点击 */
	private static final long FAST_CLICK_INTERVAL = 500;

	/** 上次放行的点击时间（SystemClock.uptimeMillis）；初值使第一次点击总被放行 */
	private static long lastClickTime = -FAST_CLICK_INTERVAL;

	/**
	 * md5加密
	 * 
	 * @param string
	 * @return 32位小写十六进制字符串
	 */
	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Writes the high nibble, then the low one, for each byte, so byte 0xA5 becomes "a5".
			// Masking with 0xf drops the sign, so negative bytes come out right.
			hex.append(Character.forDigit((b >> 4) & 0xf, 16));
			hex.append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}

	/**
	 * 验证手机号：11位，以13-19开头
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string to fit, so surrounding spaces or a "+86" prefix fail. A
		// null argument throws.
		return mobiles.matches("1[3-9]\\d{9}");
	}

	/**
	 * 是否快速连续点击：距上次放行的点击不到500毫秒时返回true（这次不算放行）
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		// A rejected click leaves lastClickTime alone. Taps 400 ms apart at 0, 400 and 800
		// therefore pass at 0 and 800 only.
		if (time - lastClickTime < FAST_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
