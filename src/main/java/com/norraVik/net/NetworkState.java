package com.norraVik.net;

import android.content.Context;

/**
 * Watches the device's network for the background service through NetWorkStateMgr and tells
 * its listener when the network type changes (NetWorkStateMgr's codes: -1 no network, 0 Wi-Fi,
 * 2 Ethernet, 3-5 mobile generations).
 */
public class NetworkState implements NetStateCallback {
	private final NetworkListener m_listener;
	private final NetWorkStateMgr m_stateMgr;

	public NetworkState(Context context, NetworkListener listener) {
		m_listener = listener;
		m_stateMgr = new NetWorkStateMgr(context, this);
	}

	/** True when the device has a connected network now. */
	public boolean isConnected() {
		return m_stateMgr.isNetAvailable();
	}

	/** Stops watching the network. */
	public void stop() {
		m_stateMgr.unregisterReceiver();
	}

	@Override
	public void onNetStateChanged(int oldState, int newState) {
		m_listener.onNetworkChanged(oldState, newState);
	}
}
