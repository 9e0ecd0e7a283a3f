package com.norraVik.misc;

/** Hears what a MessageDispatcher sends, on the UI thread. */
public interface MessageCallback {
	void onMessage(int type, int param, Object content);
}
