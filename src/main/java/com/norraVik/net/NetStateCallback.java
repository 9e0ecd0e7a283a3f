package com.norraVik.net;

/**
 * Told by NetWorkStateMgr and NetWorkStateMgrNew when the network type changes (their codes:
 * -2 unknown, -1 no network, 0 Wi-Fi, 2 Ethernet, 3 2G, 4 3G, 5 4G).
 */
public interface NetStateCallback {
	void onNetStateChanged(int oldState, int newState);
}
