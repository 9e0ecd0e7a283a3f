package com.norraVik.misc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times in seconds (Unix time) or milliseconds as the screens show them. */
public class TimeFormatter {
	/** Now, in seconds. */
	public static int getCurrentTime() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	/** The time (seconds) in the pattern of SimpleDateFormat, e.g. "HH:mm". */
	public static String format(int timeStamp, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeStamp * 1000L));
	}

	/** The time (milliseconds) as month, day, hours and minutes: "MM-dd HH:mm". */
	public static String formatMillis(long timeMillis) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
	}

	/** How many days the time (seconds) lies before today: 0 today, 1 yesterday, negative later. */
	public static int getDayDiff(int timeStamp) {
		return (int) Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(timeStamp * 1000L)) / (24.0 * 3600.0 * 1000.0));
	}

	/** Whether the time (seconds) lies in another year than now. */
	public static boolean isNotCurrentYear(int timeStamp) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(timeStamp * 1000L);
		return then.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR);
	}

	private static long startOfDay(long timeMillis) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(timeMillis);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis();
	}
}
