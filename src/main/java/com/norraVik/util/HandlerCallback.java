package com.norraVik.util;

/**
 * What a MessageHandler2 hands its messages to, on the main thread: the message's what, its
 * type (e.g. a result code) and its object.
 */
public interface HandlerCallback {
	void handleMessage(int what, int msgType, Object object);
}
