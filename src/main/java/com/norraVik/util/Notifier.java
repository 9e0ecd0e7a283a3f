package com.norraVik.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norraVik.core.CoService;

/**
 * Short messages from the background service to the user, as toasts. show() may be called from
 * any thread; the toast is shown on the main thread.
 */
public class Notifier {
	private final CoService m_service;
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	public Notifier(CoService service) {
		m_service = service;
	}

	/** Shows text as a short toast; null or empty text shows nothing. */
	public void show(final String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(m_service, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
