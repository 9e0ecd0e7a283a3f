package com.norraVik.manager.module;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The groups the signed-in account belongs to: chat hash key to group name, in display order.
 */
public class GroupManager {
	private final Map<String, String> m_groups = new LinkedHashMap<String, String>();

	public synchronized Map<String, String> getGroups() {
		return new LinkedHashMap<String, String>(m_groups);
	}
}
