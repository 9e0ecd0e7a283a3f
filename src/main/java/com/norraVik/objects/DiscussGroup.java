package com.norraVik.objects;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A discuss group: a group chat anyone in it can start and invite to, by its string id, with its
 * members by their hash keys (see DiscussMember) in the order they joined.
 */
public class DiscussGroup extends ChatSessionUtil<String> {
	private static final long serialVersionUID = 1L;

	private final LinkedHashMap<String, DiscussMember> m_members = new LinkedHashMap<String, DiscussMember>();

	public DiscussGroup(String groupId) {
		super(HashkeyHelper.TYPE_DISCUSS, groupId);
	}

	public String getGroupId() {
		return getObjectId();
	}

	/** True when the member's key is in the group. */
	public synchronized boolean hasMember(String memberHashKey) {
		return memberHashKey != null && m_members.containsKey(memberHashKey);
	}

	/** The member with that key, null when not in the group. */
	public synchronized DiscussMember getMember(String memberHashKey) {
		return memberHashKey == null ? null : m_members.get(memberHashKey);
	}

	/** Adds the member, or replaces the one with the same key; ignored for another group's member. */
	public synchronized void putMember(DiscussMember member) {
		if (member == null || !getGroupId().equals(member.getGroupId())) {
			return;
		}
		m_members.put(member.getHashKey(), member);
		markChanged();
	}

	public synchronized List<DiscussMember> getMembers() {
		return new ArrayList<DiscussMember>(m_members.values());
	}

	public synchronized int getMemberCount() {
		return m_members.size();
	}

	/** Adds the members, in order: "memberKeys", "memberNames" and "accountIds" (see DiscussMember). */
	@Override
	public synchronized void writeTo(Bundle data) {
		super.writeTo(data);
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Integer> accountIds = new ArrayList<Integer>();
		for (DiscussMember member : m_members.values()) {
			keys.add(member.getHashKey());
			names.add(member.getName());
			accountIds.add(member.getAccountId());
		}
		data.putStringArrayList("memberKeys", keys);
		data.putStringArrayList("memberNames", names);
		data.putIntegerArrayList("accountIds", accountIds);
	}
}
