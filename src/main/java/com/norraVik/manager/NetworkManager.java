package com.norraVik.manager;

import android.app.Application;
import android.content.Context;

import com.norraVik.net.NetWorkStateMgrNew;

/**
 * The main process's view of the device network: one app-wide NetWorkStateMgrNew, which keeps
 * the network state and tells the screens' callbacks when it changes.
 */
public class NetworkManager {
	private final NetWorkStateMgrNew m_stateMgr;

	public NetworkManager(Context context) {
		m_stateMgr = new NetWorkStateMgrNew((Application) context.getApplicationContext());
	}

	public NetWorkStateMgrNew getStateMgr() {
		return m_stateMgr;
	}

	/** The device's network for the screens: 0 none, 1 Wi-Fi or Ethernet, 2 mobile (or unknown). */
	public int getNetworkType() {
		int state = m_stateMgr.getNetState();
		return state == -1 ? 0 : state == 0 || state == 2 ? 1 : 2;
	}
}
