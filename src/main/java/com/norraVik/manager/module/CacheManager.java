package com.norraVik.manager.module;

import java.util.HashMap;
import java.util.Map;

/**
 * General in-memory cache of the signed-in account, keyed by name; reset() empties it when the
 * account is torn down.
 */
public class CacheManager {
	private final Map<String, Object> m_cache = new HashMap<String, Object>();

	public synchronized void reset() {
		m_cache.clear();
	}
}
