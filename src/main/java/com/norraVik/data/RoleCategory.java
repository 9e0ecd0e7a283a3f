package com.norraVik.data;

import java.util.ArrayList;
import java.util.List;

/** A category of a role's members (e.g. a rank), with the members' hash keys. */
public class RoleCategory {
	private final String m_name;
	private final List<String> m_memberHashKeys;

	public RoleCategory(String name, List<String> memberHashKeys) {
		m_name = name;
		m_memberHashKeys = new ArrayList<String>(memberHashKeys);
	}

	public String getName() {
		return m_name;
	}

	public int getMemberCount() {
		return m_memberHashKeys.size();
	}

	public List<String> getMemberHashKeys() {
		return m_memberHashKeys;
	}
}
