package com.norraVik.model;

/** A person the screens name: the user's id and the chat hash key of the user. */
public class UserInfo {
	private final String m_id;
	private final String m_hashKey;

	public UserInfo(String id, String hashKey) {
		m_id = id;
		m_hashKey = hashKey;
	}

	public String getId() {
		return m_id;
	}

	public String getHashKey() {
		return m_hashKey;
	}
}
