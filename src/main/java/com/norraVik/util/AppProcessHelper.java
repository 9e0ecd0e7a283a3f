package com.norraVik.util;

import android.util.Log;

/**
 * Knows which of the app's processes the code runs in (set once in MainApp.onCreate from
 * AppUtils.getProcessMode), and writes tagged log lines that name that process.
 */
public class AppProcessHelper {
	/** The UI process, named after the package. */
	public static final int PROCESS_MAIN = 0;
	/** The background service process, "<package>:remote". */
	public static final int PROCESS_REMOTE = 1;
	/** Any other process of the app (push channels and the like). */
	public static final int PROCESS_OTHER = 2;

	private static volatile int s_processMode = PROCESS_MAIN;

	public static void setProcessMode(int mode) {
		s_processMode = mode;
	}

	public static int getProcessMode() {
		return s_processMode;
	}

	/**
	 * Debug log under tag, prefixed with the process, e.g. "[remote] ...".
	 */
	public static void log(String tag, Object msg) {
		Log.d(tag, "[" + processLabel(s_processMode) + "] " + msg);
	}

	private static String processLabel(int mode) {
		switch (mode) {
		case PROCESS_MAIN:
			return "main";
		case PROCESS_REMOTE:
			return "remote";
		default:
			return "other";
		}
	}
}
