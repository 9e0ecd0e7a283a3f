package com.norraVik.manager.module;

import android.content.Context;

/**
 * Holds the application context for module code that is not handed one.
 */
public class AppContextHolder {
	private final Context m_context;

	public AppContextHolder(Context context) {
		m_context = context.getApplicationContext();
	}
}
