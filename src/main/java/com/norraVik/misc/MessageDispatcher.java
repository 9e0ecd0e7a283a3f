package com.norraVik.misc;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the UI thread. */
public class MessageDispatcher {
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	/** Takes back a runnable posted and not yet run. */
	public void removeCallbacks(Runnable runnable) {
		m_handler.removeCallbacks(runnable);
	}
}
