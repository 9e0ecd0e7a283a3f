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
	private final Context m_context;

	public NetworkManager(Context context) {
		m_context = context.getApplicationContext();
		m_stateMgr = new NetWorkStateMgrNew((Application) context.getApplicationContext());
	}

	public NetWorkStateMgrNew getStateMgr() {
		return m_stateMgr;
	}

	/** The network's generation (NetWorkStateMgr.getNetGeneration): 0 none, 1 Wi-Fi or Ethernet, 2 to 4 mobile. */
	public int getNetworkType() {
		return com.norraVik.net.NetWorkStateMgr.getNetGeneration(m_context);
	}
}
