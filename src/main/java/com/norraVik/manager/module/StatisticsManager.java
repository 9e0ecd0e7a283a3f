package com.norraVik.manager.module;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage counters of the signed-in account (how often each event happened), by event name;
 * reset() zeroes them on account teardown.
 */
public class StatisticsManager {
	private final Context m_context;
	private final Map<String, Integer> m_counters = new HashMap<String, Integer>();

	public StatisticsManager(Context context) {
		m_context = context.getApplicationContext();
	}

	public synchronized void reset() {
		m_counters.clear();
	}
}
