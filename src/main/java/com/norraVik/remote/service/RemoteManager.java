package com.norraVik.remote.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.norraVik.misc.Logger;

/**
 * The push link of the ":remote" process, where CoService runs. start() listens for the device
 * token the push service hands out (the "com.zallarix.push.register_device_token_action"
 * broadcast, extra "device_token", e.g. "abc123:1") and keeps it, so CoService can send it to
 * the server; stop() stops listening at logout.
 */
public class RemoteManager {
	public static final String ACTION_DEVICE_TOKEN = "com.zallarix.push.register_device_token_action";
	public static final String EXTRA_DEVICE_TOKEN = "device_token";

	private final Context m_context;
	private BroadcastReceiver m_tokenReceiver = null;
	private String m_deviceToken = "";

	public RemoteManager(Context context) {
		m_context = context.getApplicationContext();
	}

	/**
	 * Starts listening for the device token. CoService calls it on every start command; only the
	 * first call after construction or stop() registers.
	 */
	public synchronized void start() {
		if (m_tokenReceiver != null) {
			return;
		}
		m_tokenReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String token = intent.getStringExtra(EXTRA_DEVICE_TOKEN);
				if (token != null) {
					setDeviceToken(token);
				}
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_DEVICE_TOKEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			m_context.registerReceiver(m_tokenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			m_context.registerReceiver(m_tokenReceiver, filter);
		}
		Logger.debug("RemoteManager started");
	}

	/** Stops listening; the last token is kept. */
	public synchronized void stop() {
		if (m_tokenReceiver != null) {
			m_context.unregisterReceiver(m_tokenReceiver);
			m_tokenReceiver = null;
		}
	}

	private synchronized void setDeviceToken(String token) {
		m_deviceToken = token;
	}

	/** The last device token received, or "" before the push service has handed one out. */
	public synchronized String getDeviceToken() {
		return m_deviceToken;
	}
}
