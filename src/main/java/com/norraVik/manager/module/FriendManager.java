package com.norraVik.manager.module;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The friends of the signed-in account: chat hash key to display name, in display order;
 * reset() forgets them on account teardown.
 */
public class FriendManager {
	private final Map<String, String> m_friends = new LinkedHashMap<String, String>();

	public synchronized Map<String, String> getFriends() {
		return new LinkedHashMap<String, String>(m_friends);
	}

	public synchronized void reset() {
		m_friends.clear();
	}
}
