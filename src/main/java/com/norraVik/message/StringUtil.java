package com.norraVik.message;

import android.os.Bundle;

/**
 * Type 50000: a line of text a screen sends the background service for debugging, e.g. "send lots
 * of msg", which starts the message stress test.
 */
public class StringUtil extends BaseMessage {
	public static final int TYPE = 50000;

	private StringUtil(Bundle data) {
		super(TYPE, data);
	}

	public static StringUtil create(String text) {
		StringUtil msg = new StringUtil(null);
		msg.m_data.putString("text", text);
		return msg;
	}

	public static StringUtil parse(Bundle data) {
		return new StringUtil(data);
	}

	/** The text; empty when none was set. */
	public String getText() {
		return m_data.getString("text", "");
	}
}
