package com.norraVik.status;

import android.content.Context;

/**
 * Presence of the signed-in account and its contacts, kept in a user status table.
 */
public class StatusManager {
	private final Context m_context;
	private final UserStatusTable m_userStatusTable = new UserStatusTable();

	public StatusManager(Context context) {
		m_context = context.getApplicationContext();
	}

	public UserStatusTable getUserStatusTable() {
		return m_userStatusTable;
	}
}
