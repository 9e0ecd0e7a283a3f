package com.norraVik.misc;

import android.util.Log;

/**
 * The program's log, written to logcat under one tag. The short names (d, i, e) and the long
 * ones write at the same levels.
 */
public class Logger {
	private static final String TAG = "implayer";

	public static void verbose(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		debug(msg);
	}

	public static void log(String msg) {
		debug(msg);
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		info(msg);
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		error(msg);
	}

	/** A fault that should not happen (DebugLog/Logger "severe"); written at error level. */
	public static void severe(String msg) {
		Log.e(TAG, "SEVERE " + String.valueOf(msg));
	}

	/** A severe fault with its exception and stack trace. */
	public static void severeException(String msg, Throwable t) {
		Log.e(TAG, "SEVERE " + String.valueOf(msg), t);
	}

	/** A warning with its exception and stack trace. */
	public static void warnException(String msg, Throwable t) {
		Log.w(TAG, String.valueOf(msg), t);
	}

	/** Debug output of the former DebugLog.print. */
	public static void print(String msg) {
		debug(msg);
	}

	/**
	 * A debug line built with String.format (the former FormatLogger.log). A format that does not
	 * fit its arguments is written as it is, followed by the arguments.
	 */
	public static void logFormat(String format, Object... args) {
		debug(format(format, args));
	}

	/** A debug line under a topic tag (the former TagLogger.log), e.g. "[kestrel] start". */
	public static void logWithTag(String tag, String msg) {
		debug("[" + tag + "] " + msg);
	}

	/** logFormat under a topic tag (the former TagLogger.logFormat). */
	public static void logWithTag(String tag, String format, Object... args) {
		logWithTag(tag, format(format, args));
	}

	private static String format(String format, Object... args) {
		try {
			return String.format(format, args);
		} catch (java.util.IllegalFormatException e) {
			return format + " " + java.util.Arrays.toString(args);
		}
	}
}
