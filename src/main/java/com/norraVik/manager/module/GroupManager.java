package com.norraVik.manager.module;

import com.norraVik.model.group.GroupInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The groups the signed-in account belongs to: chat hash key to group name, in display order.
 * The FriendManager fills it from the lists the background service sends.
 */
public class GroupManager {
	private final Map<String, String> m_groups = new LinkedHashMap<String, String>();

	public synchronized Map<String, String> getGroups() {
		return new LinkedHashMap<String, String>(m_groups);
	}

	/** Replaces the groups by those given (hash key to name, in display order). */
	public synchronized void setGroups(Map<String, String> groups) {
		m_groups.clear();
		m_groups.putAll(groups);
	}

	/**
	 * The group with that id as the chat sends to it. Null: the screens keep only the groups'
	 * names; the id a group is answered from stays with the background service.
	 */
	public GroupInfo getGroup(String groupId) {
		return null;
	}
}
