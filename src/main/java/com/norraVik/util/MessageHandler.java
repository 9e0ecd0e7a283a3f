package com.norraVik.util;

import android.os.Handler;

import com.norraVik.core.MainApp;

/**
 * The app's handler on the main (UI) thread: work from other threads is posted through it.
 */
public class MessageHandler extends Handler {

	public MessageHandler(MainApp app) {
		super(app.getMainLooper());
	}
}
