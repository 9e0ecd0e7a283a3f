package com.norraVik.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of entries (MainApp keeps the names of the screens in the foreground). An entry can be
 * pushed more than once; remove takes off its most recent push.
 */
public class ActivityStack<T> {
	private final List<T> m_items = new ArrayList<T>();

	public synchronized void push(T item) {
		m_items.add(item);
	}

	/**
	 * Removes the most recently pushed occurrence of item. Returns false when it is not on the
	 * stack.
	 */
	public synchronized boolean remove(T item) {
		int index = m_items.lastIndexOf(item);
		if (index < 0) {
			return false;
		}
		m_items.remove(index);
		return true;
	}

	public synchronized int size() {
		return m_items.size();
	}
}
