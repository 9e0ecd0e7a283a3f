package com.norraVik.model;

/** A group of game roles (a faction, a role circle) as a role's page knows it: its id, name and the user's role name in it. */
public class GameRoleInfo {
	private final String m_id;
	private final String m_name;
	private final String m_roleName;

	public GameRoleInfo(String id, String name, String roleName) {
		m_id = id;
		m_name = name;
		m_roleName = roleName;
	}

	public String getId() {
		return m_id;
	}

	public String getName() {
		return m_name;
	}

	public String getRoleName() {
		return m_roleName;
	}
}
