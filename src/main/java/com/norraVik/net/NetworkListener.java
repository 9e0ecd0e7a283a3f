package com.norraVik.net;

/**
 * Told by NetworkState when the device's network changes, in NetWorkStateMgr's codes (-1 no
 * network, 0 Wi-Fi, 2 Ethernet, 3-5 mobile generations).
 */
public interface NetworkListener {
	void onNetworkChanged(int oldNet, int newNet);
}
