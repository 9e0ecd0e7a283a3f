package com.norraVik.viewdata;

import java.util.ArrayList;
import java.util.List;

/** A named group of chat objects of a pick (the friends, a kind of groups), by id. */
public class Category<T> {
	private final int m_id;
	private final String m_name;
	private final List<T> m_children;

	public Category(int id, String name, List<T> children) {
		m_id = id;
		m_name = name;
		m_children = new ArrayList<T>(children);
	}

	public int getIntId() {
		return m_id;
	}

	public String getName() {
		return m_name;
	}

	public int getChildCount() {
		return m_children.size();
	}

	public T getChild(int index) {
		return m_children.get(index);
	}
}
