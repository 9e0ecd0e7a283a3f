package com.norraVik.util;

/**
 * A list of equivalent servers ("host:port") and the one in use. When the one in use fails, the
 * user of the list moves on to the next (next()), round the list.
 */
public class ServerList {
	private String[] m_servers = new String[0];
	private int m_index;

	/** index: the server to use first, once the list is set. */
	public ServerList(int index) {
		m_index = Math.max(0, index);
	}

	/** Sets the servers; the server in use stays at the same position when it still exists. */
	public synchronized void setServers(String[] servers) {
		m_servers = (servers == null) ? new String[0] : servers.clone();
		if (m_index >= m_servers.length) {
			m_index = 0;
		}
	}

	/** Moves to the next server, after the last back to the first, and returns it (null when empty). */
	public synchronized String next() {
		if (m_servers.length == 0) {
			return null;
		}
		m_index = (m_index + 1) % m_servers.length;
		return m_servers[m_index];
	}
}
