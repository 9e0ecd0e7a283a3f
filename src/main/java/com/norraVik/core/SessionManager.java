package com.norraVik.core;

import android.util.Log;
import android.util.SparseArray;

import com.norraVik.misc.Logger;
import com.norraVik.net.ConnectionController;
import com.norraVik.net.NetworkState;
import com.norraVik.protocol.BaseProtocol;

import org.json.JSONObject;

/**
 * The background service's session with the IM server: the protocols by command, and the
 * connection. Each packet the server sends is handed, on the main thread, to the protocol of
 * its command.
 */
public class SessionManager {
	private final NetworkState m_networkState;
	private final ConnectionController m_connection;
	private final SparseArray<BaseProtocol> m_protocols = new SparseArray<BaseProtocol>();

	public SessionManager(NetworkState networkState, ConnectionController connection) {
		m_networkState = networkState;
		m_connection = connection;
		m_connection.setSessionManager(this);
	}

	/** Registers a protocol under its command; a later one of the same command replaces it. */
	public void addProtocol(BaseProtocol protocol) {
		int cmd = protocol.getCommand();
		BaseProtocol old = m_protocols.get(cmd);
		if (old != null && old != protocol) {
			Logger.warn("SessionManager, command " + cmd + ": " + old.getClass().getSimpleName()
					+ " replaced by " + protocol.getClass().getSimpleName());
		}
		m_protocols.put(cmd, protocol);
	}

	/** The protocol of a command, null when none is registered. */
	public BaseProtocol getProtocol(int cmd) {
		return m_protocols.get(cmd);
	}

	public ConnectionController getConnection() {
		return m_connection;
	}

	/**
	 * Opens the connection to the server if the device has a network. False when it has none.
	 */
	public boolean open() {
		if (m_networkState != null && !m_networkState.isConnected()) {
			Logger.warn("SessionManager, no network, no connection");
			return false;
		}
		m_connection.connect();
		return true;
	}

	/** Hands a packet from the server to the protocol of its command. */
	public void dispatch(int cmd, int seq, JSONObject body) {
		BaseProtocol protocol = m_protocols.get(cmd);
		if (protocol == null) {
			Logger.warn("SessionManager, no protocol for command " + cmd + " (seq " + seq + ")");
			return;
		}
		Logger.debug("SessionManager, packet cmd=" + cmd + " seq=" + seq + " -> " + protocol.getClass().getSimpleName());
		try {
			protocol.handle(body);
		} catch (RuntimeException e) {
			// one faulty packet must not take the whole service down
			Logger.error("SessionManager, command " + cmd + " failed: " + Log.getStackTraceString(e));
		}
	}

	/** Ends the session: the connection is closed; the protocols stay for a later sign-in. */
	public void close() {
		m_connection.stop();
	}
}
