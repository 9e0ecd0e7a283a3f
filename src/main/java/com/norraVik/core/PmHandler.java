package com.norraVik.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.norraVik.misc.Logger;

/**
 * The background service's handler of the messages the screens send it: each message goes, on
 * the main thread, to the callback registered for its type (android.os.Message "what").
 */
public class PmHandler extends Handler {
	/** Handles one message type that a screen sends to the background service. */
	public interface Callback {
		void handle(Message msg);
	}

	private final SparseArray<Callback> m_callbacks = new SparseArray<Callback>();

	public PmHandler(Looper looper) {
		super(looper);
	}

	/** Registers the callback of a message type; a later registration of the type replaces it. */
	public void register(int type, Callback callback) {
		if (m_callbacks.get(type) != null) {
			Logger.warn("PmHandler, callback of type " + type + " replaced");
		}
		m_callbacks.put(type, callback);
	}

	@Override
	public void handleMessage(Message msg) {
		Callback callback = m_callbacks.get(msg.what);
		if (callback == null) {
			Logger.warn("PmHandler, no callback for message type " + msg.what);
			return;
		}
		try {
			callback.handle(msg);
		} catch (RuntimeException e) {
			// one faulty message must not take the whole service down
			Logger.error("PmHandler, message type " + msg.what + " failed: " + Log.getStackTraceString(e));
		}
	}
}
