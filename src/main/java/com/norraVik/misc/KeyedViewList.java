package com.norraVik.misc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Values by key that are also read by index, in the order their keys were first put. */
public class KeyedViewList<K, V> {
	private final Map<K, V> m_map = new LinkedHashMap<K, V>();
	private final List<K> m_keys = new ArrayList<K>();

	public synchronized void put(K key, V value) {
		if (!m_map.containsKey(key)) {
			m_keys.add(key);
		}
		m_map.put(key, value);
	}

	public synchronized V getByIndex(int index) {
		return m_map.get(m_keys.get(index));
	}

	public synchronized int size() {
		return m_keys.size();
	}

	public synchronized void clear() {
		m_map.clear();
		m_keys.clear();
	}
}
