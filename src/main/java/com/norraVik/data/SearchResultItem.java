package com.norraVik.data;

import java.io.Serializable;

/** One chat object a search found: its hash key and name. */
public class SearchResultItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String m_hashKey;
	private final String m_name;

	public SearchResultItem(String hashKey, String name) {
		m_hashKey = hashKey;
		m_name = name;
	}

	public String getHashKey() {
		return m_hashKey;
	}

	public String getName() {
		return m_name;
	}

	@Override
	public String toString() {
		return m_name;
	}
}
