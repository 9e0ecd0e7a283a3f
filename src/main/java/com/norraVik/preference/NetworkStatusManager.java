package com.norraVik.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The background service's small store in SharedPreferences (file PREFS_NAME): the user id
 * each account signed in with, so the id is known again before the server answers.
 */
public class NetworkStatusManager {
	/** Name of the SharedPreferences file. */
	public static final String PREFS_NAME = "network_status";

	private final Preferences m_preferences;

	public NetworkStatusManager(Context context) {
		m_preferences = new Preferences(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
	}

	public Preferences getPreferences() {
		return m_preferences;
	}

	/** The values kept, by account. */
	public static class Preferences {
		private static final String PREFIX_UID = "uid.";

		private final SharedPreferences m_prefs;

		Preferences(SharedPreferences prefs) {
			m_prefs = prefs;
		}

		/** Keeps the user id of an account. */
		public void putUid(String account, int uid) {
			m_prefs.edit().putInt(PREFIX_UID + account, uid).apply();
		}

		/** The user id kept for an account, or -1. */
		public int getUid(String account) {
			return m_prefs.getInt(PREFIX_UID + account, -1);
		}
	}
}
