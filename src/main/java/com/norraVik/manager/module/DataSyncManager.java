package com.norraVik.manager.module;

import java.util.HashMap;
import java.util.Map;

/**
 * When each kind of account data (contacts, groups, sessions, ...) was last synchronised with
 * the server, in milliseconds, by kind.
 */
public class DataSyncManager {
	private final Map<String, Long> m_lastSync = new HashMap<String, Long>();
}
