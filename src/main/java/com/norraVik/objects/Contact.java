package com.norraVik.objects;

import android.os.Bundle;

/**
 * A person the signed-in user knows, by user id: the remark name the user gave them (alias) and,
 * on the signed-in user's own record only, the session token the server gave at sign-in.
 */
public class Contact extends ChatSessionUtil<Integer> {
	private static final long serialVersionUID = 1L;

	private String m_alias = "";
	private String m_token = null;

	public Contact(int id) {
		super(HashkeyHelper.TYPE_USER, id);
	}

	public int getId() {
		return getObjectId();
	}

	public String getAlias() {
		return m_alias;
	}

	/** The remark name; null or empty removes it. */
	public void setAlias(String alias) {
		String value = alias != null ? alias : "";
		if (!value.equals(m_alias)) {
			m_alias = value;
			markChanged();
		}
	}

	/** The alias when the user gave one, else the name. */
	@Override
	public String getDisplayName() {
		return m_alias.length() > 0 ? m_alias : getName();
	}

	/** The sign-in session token; null on records other than the signed-in user's. */
	public String getToken() {
		return m_token;
	}

	public void setToken(String token) {
		m_token = token;
		markChanged();
	}

	/** Adds "id" and "alias" to the fields of ChatSessionUtil.writeTo. */
	@Override
	public void writeTo(Bundle data) {
		super.writeTo(data);
		data.putInt("id", getId());
		data.putString("alias", m_alias);
	}
}
