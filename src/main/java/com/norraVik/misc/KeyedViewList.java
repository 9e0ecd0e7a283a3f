package com.norraVik.misc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of values, each under a key, kept in the order they were put (a key put again keeps its
 * place): looked up by key or by position, e.g. the items picked on a selection screen.
 */
public class KeyedViewList<K, V> {
	private final List<K> m_keys = new ArrayList<K>();
	private final Map<K, V> m_values = new HashMap<K, V>();

	public synchronized void put(K key, V value) {
		if (!m_values.containsKey(key)) {
			m_keys.add(key);
		}
		m_values.put(key, value);
	}

	public synchronized V get(K key) {
		return m_values.get(key);
	}

	public synchronized boolean containsKey(K key) {
		return m_values.containsKey(key);
	}

	public synchronized V remove(K key) {
		m_keys.remove(key);
		return m_values.remove(key);
	}

	/** The key's position, -1 when it is not in the list. */
	public synchronized int indexOf(K key) {
		return m_keys.indexOf(key);
	}

	/** The value at the position. */
	public synchronized V getByIndex(int index) {
		return m_values.get(m_keys.get(index));
	}

	/** The key at the position. */
	public synchronized K keyAt(int index) {
		return m_keys.get(index);
	}

	public synchronized int size() {
		return m_keys.size();
	}

	/** The values in their order. */
	public synchronized List<V> values() {
		List<V> values = new ArrayList<V>();
		for (K key : m_keys) {
			values.add(m_values.get(key));
		}
		return values;
	}

	public synchronized void clear() {
		m_keys.clear();
		m_values.clear();
	}

	/** Another list with the same keys and values in the same order. */
	public synchronized KeyedViewList<K, V> copy() {
		KeyedViewList<K, V> copy = new KeyedViewList<K, V>();
		for (K key : m_keys) {
			copy.put(key, m_values.get(key));
		}
		return copy;
	}
}
