package com.norraVik.status;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Presence of users by user id: the status code, and whether the user is marked or hidden.
 * A user the table has not heard of reads as offline, unmarked and not hidden.
 */
public class UserStatusTable {
	public static final int STATUS_OFFLINE = 0;

	private final Map<String, Integer> m_status = new HashMap<String, Integer>();
	private final Set<String> m_marked = new HashSet<String>();
	private final Set<String> m_hidden = new HashSet<String>();

	public synchronized int getStatus(String userId) {
		Integer status = m_status.get(userId);
		return status == null ? STATUS_OFFLINE : status.intValue();
	}

	public synchronized boolean isMarked(String userId) {
		return m_marked.contains(userId);
	}

	public synchronized boolean isHidden(String userId) {
		return m_hidden.contains(userId);
	}
}
