/*
 * Formats the current time as hours and minutes, and a millisecond timestamp as date plus time to
 * the minute, in the default time zone; a new formatter is made on every call.
 */
package com.ch.comm.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 */
public class DateUtil {

	public static String getTime() {
		return new SimpleDateFormat("HH:mm", Locale.CHINESE).format(new Date());
	}

	public static String paseFromStr(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE).format(new Date(time));
	}
}
