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

	/** Counts an event: its kind (type, sub-type, action) and what it concerned, e.g. an ad shown (3, 3, 1, ad id). */
	public synchronized void report(int type, int subType, int action, String target) {
		String key = type + "_" + subType + "_" + action + "_" + target;
		Integer count = m_counters.get(key);
		m_counters.put(key, count == null ? 1 : count + 1);
	}

	public synchronized int getCount(int type, int subType, int action, String target) {
		Integer count = m_counters.get(type + "_" + subType + "_" + action + "_" + target);
		return count == null ? 0 : count;
	}
}
