package com.norraVik.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * A process-wide board of named events: each key keeps the last value put under it. Every
 * process has one (MainApp builds it before the process check).
 */
public class EventBus {
	private final Map<String, Object> m_events = new HashMap<String, Object>();

	/** Records value as the latest event for key, replacing the one before. */
	public synchronized void put(String key, Object value) {
		m_events.put(key, value);
	}
}
