package com.norraVik.util;

/** How long the program took to start: from the application's creation to the first screen that reports it. */
public class StartUpTimer {
	private static long s_start = 0;

	public static synchronized void start() {
		s_start = System.currentTimeMillis();
	}

	/** The seconds since start, 0 when it was not started or was reported already. */
	public static synchronized double getStartUpCost() {
		return s_start == 0 ? 0.0 : (System.currentTimeMillis() - s_start) / 1000.0;
	}

	public static synchronized void reset() {
		s_start = 0;
	}
}
