package com.norraVik.data;

import org.json.JSONArray;

/**
 * The members of the group whose member screen is open, as the server last sent them
 * ({"uid", "nick", "identity", "groupNick"}...); the screen fills it and releases it when it stops.
 */
public class CoGroupMemberData {
	private JSONArray m_members = new JSONArray();

	public synchronized JSONArray getMembers() {
		return m_members;
	}

	public synchronized void setMembers(JSONArray members) {
		m_members = members != null ? members : new JSONArray();
	}

	public synchronized void release() {
		m_members = new JSONArray();
	}
}
