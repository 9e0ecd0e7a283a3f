package com.norraVik.identity;

/** A game role's id as the screens pass it: the id itself, or a key "type_id" whose raw id is after the last "_". */
public class RoleId {
	private final String m_id;

	private RoleId(String id) {
		m_id = id;
	}

	/** The id of text; none (null) gives an empty id. */
	public static RoleId parse(String text) {
		return new RoleId(text == null ? "" : text.trim());
	}

	public String getId() {
		return m_id;
	}

	public String getRawId() {
		return m_id.substring(m_id.lastIndexOf('_') + 1);
	}
}
