package com.norraVik.manager;

import com.norraVik.objects.DiscussGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The discuss groups the signed-in user is in, by group id; part of the ContactStore, which saves
 * them with the contacts.
 */
public class DiscussStore {
	private final LinkedHashMap<String, DiscussGroup> m_groups = new LinkedHashMap<String, DiscussGroup>();
	private boolean m_changed = false;

	/** The group with that id, null when the user is not in one. */
	public synchronized DiscussGroup getGroup(String groupId) {
		return groupId == null ? null : m_groups.get(groupId);
	}

	/** Adds the group, or replaces the one with the same id. */
	public synchronized void putGroup(DiscussGroup group) {
		if (group == null) {
			return;
		}
		m_groups.put(group.getGroupId(), group);
		m_changed = true;
	}

	public synchronized void removeGroup(String groupId) {
		if (groupId != null && m_groups.remove(groupId) != null) {
			m_changed = true;
		}
	}

	public synchronized List<DiscussGroup> getGroups() {
		return new ArrayList<DiscussGroup>(m_groups.values());
	}

	/** True when a group was added or removed, or a group changed, since the last save. */
	synchronized boolean isChanged() {
		if (m_changed) {
			return true;
		}
		for (DiscussGroup group : m_groups.values()) {
			if (group.isChanged()) {
				return true;
			}
		}
		return false;
	}

	/** The store has saved the groups. */
	synchronized void clearChanged() {
		m_changed = false;
		for (DiscussGroup group : m_groups.values()) {
			group.clearChanged();
		}
	}

	/** The groups by id, for saving. */
	synchronized LinkedHashMap<String, DiscussGroup> copyGroups() {
		return new LinkedHashMap<String, DiscussGroup>(m_groups);
	}

	/** Replaces every group by the loaded ones. */
	synchronized void setGroups(Map<String, DiscussGroup> groups) {
		m_groups.clear();
		if (groups != null) {
			m_groups.putAll(groups);
		}
		m_changed = false;
	}
}
