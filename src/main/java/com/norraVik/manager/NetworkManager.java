package com.norraVik.manager;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * The main process's view of the device network, through the system ConnectivityManager.
 */
public class NetworkManager {
	private final Context m_context;
	private final ConnectivityManager m_connectivity;

	public NetworkManager(Context context) {
		m_context = context.getApplicationContext();
		m_connectivity = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
