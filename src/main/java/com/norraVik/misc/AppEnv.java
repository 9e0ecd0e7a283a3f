package com.norraVik.misc;

import com.norraVik.util.AppConfig;

/** What the program tells about itself to the pages it shows. */
public class AppEnv {
	/** Added to the web views' user agent: the program and the platform. */
	public static String getUserAgentInfo() {
		return " IMPlayer/android";
	}

	/** Whether the pages' console messages are logged (the debug mode). */
	public static boolean isDebug() {
		return AppConfig.isDebugMode();
	}
}
