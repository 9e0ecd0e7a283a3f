package com.norraVik.manager;

import android.content.Context;

/**
 * The contacts of the signed-in account on the main process side; MainApp builds one per
 * process start.
 */
public class ContactManager {
	private final Context m_context;

	public ContactManager(Context context) {
		m_context = context.getApplicationContext();
	}
}
