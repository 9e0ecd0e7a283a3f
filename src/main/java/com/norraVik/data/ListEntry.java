package com.norraVik.data;

/**
 * One section of an indexed list (e.g. the chats to forward to): its key, the letter the index
 * bar shows for it and its type (TYPE_GROUPS: the groups, shown as "*").
 */
public class ListEntry {
	public static final int TYPE_GROUPS = 150;

	private final String m_key;
	private final String m_indexLetter;
	private final int m_type;

	public ListEntry(String key, String indexLetter, int type) {
		m_key = key;
		m_indexLetter = indexLetter;
		m_type = type;
	}

	public String getKey() {
		return m_key;
	}

	public String getIndexLetter() {
		return m_indexLetter;
	}

	public int getType() {
		return m_type;
	}
}
