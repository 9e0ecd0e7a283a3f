package com.norraVik.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A handler on the main thread for work done on other threads (e.g. HTTP answers): a message
 * sent with sendMessage(delay, what, msgType, object) reaches the callback on the main thread.
 */
public class MessageHandler2 extends Handler {
	private HandlerCallback m_callback = null;

	public MessageHandler2() {
		super(Looper.getMainLooper());
	}

	public void setCallback(HandlerCallback callback) {
		m_callback = callback;
	}

	/** Posts what, msgType and object to the callback after delayMillis (0: at once). */
	public void sendMessage(int delayMillis, int what, int msgType, Object object) {
		sendMessageDelayed(obtainMessage(what, msgType, 0, object), delayMillis);
	}

	@Override
	public void handleMessage(Message msg) {
		if (m_callback != null) {
			m_callback.handleMessage(msg.what, msg.arg1, msg.obj);
		}
	}
}
