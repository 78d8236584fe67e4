/*
 * Converts between date strings, Date objects and millisecond or second timestamps, and turns a
 * past time into a short Chinese relative label such as minutes, hours or days ago. getShortTime
 * parses its text through getDateByString, while getShortLongTime takes epoch seconds and hands
 * anything older than a day to getDateyymmdd. Each method that parses or formats creates its own
 * SimpleDateFormat in the default locale and time zone, so no formatter state is shared between
 * calls.
 */
package com.gardatra.user.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class DateHelpers {
	private static final long minute = 60 * 1000;// 1分钟
	private static final long hour = 60 * minute;// 1小时
	private static final long day = 24 * hour;// 1天
	private static final long month = 31 * day;// 月
	private static final long year = 12 * month;// 年

	/**
	 * 
	 * 时间字符串转换
	 * 
	 * 
	 * 
	 * @param time
	 * 
	 * @return
	 */
	public static String getDatehhmm(String time) {

		Date date = null;

		String date_format = "yyyy-MM-dd HH:mm";

		// Parsing and formatting use the same pattern, so valid input comes back normalised; text
		// after the minutes, such as seconds, is dropped because parse reads only from the start.
		SimpleDateFormat formats = new SimpleDateFormat(date_format);

		try {

			date = formats.parse(time);

		} catch (ParseException e) {

			e.printStackTrace();

		}

		// On a parse failure date stays null and the original text is returned unchanged.
		return date == null ? time : formats.format(date);

	}

	/**
	 * 
	 * String转换
	 * 
	 * 
	 * 
	 * 
	 * 
	 * @return
	 */
	public static String getDateToString(long time) {

		Date d = new Date(time);

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		return sf.format(d);

	}

	/**
	 * long 转string
	 * 
	 * @param date
	 * 
	 * @param format
	 * 
	 * @return
	 */
	public static String getDateFormat(Long date, String format) {

		String formatted = "";

		try {

			SimpleDateFormat sdf = new SimpleDateFormat(format);

			// date is read as milliseconds since the epoch; a bad pattern or a null date throws,
			// and the empty catch turns that into an empty-string result.
			formatted = sdf.format(date);

		} catch (Exception e) {

		}

		return formatted;

	}

	/**
	 * 
	 * string转Date
	 * 
	 * @param date
	 * 
	 * @param format
	 * 
	 * @return
	 */
	public static Date datetoDate(String date, String format) {

		Date parsed = null;

		try {

			SimpleDateFormat sdf = new SimpleDateFormat(format);

			// Any failure, including null input or a bad pattern, leaves parsed null, so callers
			// must null-check the result.
			parsed = sdf.parse(date);

		} catch (Exception e) {

		}

		return parsed;

	}

	/**
	 * 
	 * String转Date
	 * 
	 * @param time
	 * 
	 * @return
	 */

	public static Date getDateByString(String time) {

		Date date = null;

		// Null input skips parsing and returns null; the pattern requires seconds, so text without
		// them fails to parse and also yields null.
		if (time != null) {

			String date_format = "yyyy-MM-dd HH:mm:ss";

			SimpleDateFormat format = new SimpleDateFormat(date_format);

			try {

				date = format.parse(time);

			} catch (ParseException e) {

				e.printStackTrace();

			}

		}

		return date;

	}

	/**
	 * 
	 * 日期差
	 * 
	 * @param time
	 * 
	 * @return
	 */

	public static String getShortTime(String time) {

		String s = null;

		if (time == null || time.equals("null") || time.equals("")) {

			s = "一月前";

		} else {

			long now = Calendar.getInstance().getTimeInMillis();

			Date date = getDateByString(time);

			// Text that getDateByString cannot parse leaves s null, so the method returns null.
			if (date == null) {

			} else {

				long deltime = (now - date.getTime()) / 1000;

				// Branches run from the largest unit down, each truncating: 90000 s gives 1天前,
				// 7200 s gives 2小时前, 90 s gives 1分钟前, and more than 30 whole days gives 一月前.
				if (deltime > (24 * 60 * 60)) {

					int days = (int) (deltime / (24 * 60 * 60));

					if (days > 30) {

						s = "一月前";

					} else if (days <= 30) {

						s = days + "天前";

					}

				} else if (deltime > 60 * 60) {

					s = (int) (deltime / (60 * 60)) + "小时前";

				} else if (deltime > 60) {

					s = (int) (deltime / 60) + "分钟前";

				} else if (deltime > 1) {

					s = deltime + "秒前";

				} else {

					s = "1秒前";

				}

			}

		}

		return s;

	}

	/**
	 * 获取时间
	 * 
	 * @return
	 */

	public static String getDateToday() {

		Time t = new Time();

		t.setToNow(); // 取得系统时间。

		String year = String.valueOf(t.year);

		// Time.month is zero-based, hence the +1.
		String month = String.valueOf(t.month + 1);

		String date = String.valueOf(t.monthDay);

		String hour = String.valueOf(t.hour);// 24小时制

		// Month and day are not zero-padded, so month 3 and day 5 append 35 after the year digits,
		// giving six to eight characters.
		return year + month + date;

	}

	/**
	 * 日期差
	 * 
	 * @param time
	 * 
	 * @return
	 */

	public static String getShortLongTime(String time) {

		String s = null;

		if (time == null || time.equals("null") || time.equals("")) {

			s = "4小时前";

		} else {

			long now = Calendar.getInstance().getTimeInMillis();

			// time must hold epoch seconds as a decimal integer; non-numeric text throws
			// NumberFormatException instead of returning a label.
			Date date = new Date(Long.parseLong(time) * 1000);

			if (date == null) {

			} else {

				long deltime = (now - date.getTime()) / 1000;
				// Anything older than a day is shown as an absolute yyyy-MM-dd date instead of a
				// relative label; 3700 s, for example, gives 1小时前.
				if (deltime > (24 * 60 * 60)) {
					s = getDateyymmdd(time);
				} else if (deltime > 60 * 60) {
					s = (int) (deltime / (60 * 60)) + "小时前";
				} else if (deltime > 60 * 60) {
					s = (int) (deltime / (60 * 60)) + "小时前";
				} else if (deltime > 60) {
					s = (int) (deltime / 60) + "分钟前";
				} else if (deltime > 1) {
					s = deltime + "秒前";
				} else {
					s = "1秒前";
				}

			}
		}
		return s;
	}

	/**
	 * 
	 * 时间字符串转换
	 * 
	 * 
	 * 
	 * @param time
	 * 
	 * @return
	 */
	public static String getDateyymmdd(String time) {

		String date_format = "yyyy-MM-dd";

		SimpleDateFormat formats = new SimpleDateFormat(date_format);

		return formats.format(new Date(Long.parseLong(time) * 1000));

	}

}
