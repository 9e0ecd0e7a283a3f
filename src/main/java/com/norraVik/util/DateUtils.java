package com.norraVik.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times: formatting for the UI and the current time.
 */
public class DateUtils {

	/**
	 * Formats a time in milliseconds since the epoch with a SimpleDateFormat pattern in the
	 * device's time zone, e.g. format(t, "yyyy.MM.dd") gives "2024.05.01".
	 */
	public static String format(long timeMillis, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		return sdf.format(new Date(timeMillis));
	}

	/** The current time in milliseconds since the epoch. */
	public static long now() {
		return System.currentTimeMillis();
	}

	/** Now in seconds since the epoch. */
	public static int getCurrentTime() {
		return (int) (System.currentTimeMillis() / 1000);
	}
}
