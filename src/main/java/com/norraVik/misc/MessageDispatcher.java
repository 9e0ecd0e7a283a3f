package com.norraVik.misc;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work done on another thread to the UI thread: what is sent reaches the callback there, and
 * runnables posted run there. After release nothing more reaches the callback.
 */
public class MessageDispatcher {
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private volatile MessageCallback m_callback = null;

	public void setCallback(MessageCallback callback) {
		m_callback = callback;
	}

	/** Sends type 0 with nothing else. */
	public void send() {
		send(0, 0, null);
	}

	public void send(final int type, final int param, final Object content) {
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				MessageCallback callback = m_callback;
				if (callback != null) {
					callback.onMessage(type, param, content);
				}
			}
		});
	}

	/** Takes back a runnable posted and not yet run. */
	public void removeCallbacks(Runnable runnable) {
		m_handler.removeCallbacks(runnable);
	}

	/** Runs the runnable on the UI thread after delayMillis. */
	public void postDelayed(Runnable runnable, long delayMillis) {
		m_handler.postDelayed(runnable, delayMillis);
	}

	public void release() {
		m_callback = null;
		m_handler.removeCallbacksAndMessages(null);
	}

	/** Takes back all that was sent or posted and has not run yet; the callback stays. */
	public void removeAll() {
		m_handler.removeCallbacksAndMessages(null);
	}
}
