package com.norraVik.data;

/**
 * Chat state shared across the app process: the day ("yyyy.MM.dd") of the last message received
 * while a chat was open, so the chat view knows when a new day starts.
 */
public class ChatDataHelper {
	private static volatile String s_lastDate = null;

	public static void setLastDate(String date) {
		s_lastDate = date;
	}

	/** Null until a message has been received. */
	public static String getLastDate() {
		return s_lastDate;
	}
}
