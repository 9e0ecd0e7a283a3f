package com.norraVik.service.pool;

import com.norraVik.adapter.select.ObjectListAdapter;
import com.norraVik.core.MainApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat objects of one kind that a pick offers, read each time from where the program keeps
 * them; the lists showing them are registered while they do.
 */
public abstract class ListPool<T> {
	protected final MainApp m_app;
	private final List<ObjectListAdapter> m_adapters = new ArrayList<ObjectListAdapter>();

	protected ListPool(MainApp app) {
		m_app = app;
	}

	/** The items as the program holds them now. */
	protected abstract List<T> load();

	public int size() {
		return load().size();
	}

	public T getItem(int index) {
		return load().get(index);
	}

	public void registerAdapter(ObjectListAdapter adapter) {
		if (!m_adapters.contains(adapter)) {
			m_adapters.add(adapter);
		}
	}

	public void unregisterAdapter(ObjectListAdapter adapter) {
		m_adapters.remove(adapter);
	}
}
