package com.norraVik.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-session data kept in memory while the account is signed in, keyed by session id;
 * clear() drops it when the account is torn down.
 */
public class SessionCache {
	private final Map<String, Object> m_sessions = new HashMap<String, Object>();

	public synchronized void clear() {
		m_sessions.clear();
	}
}
