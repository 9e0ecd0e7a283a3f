package com.norraVik.state;

import android.content.Context;
import android.content.SharedPreferences;

import com.norraVik.core.MainApp;

/**
 * First-start state kept in SharedPreferences: whether the home-screen shortcut has been dealt
 * with, and how far the user got in the guide pages (negative until the guide has been shown).
 */
public class GuidePageState {
	private static final String PREFS_NAME = "guide_page";
	private static final String KEY_SHORTCUT = "shortcut_created";
	private static final String KEY_GUIDE_STAGE = "guide_stage";

	private final SharedPreferences m_prefs;

	public GuidePageState(MainApp app) {
		m_prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean isShortcutFlagSet() {
		return m_prefs.getBoolean(KEY_SHORTCUT, false);
	}

	public void setShortcutFlag(boolean set) {
		m_prefs.edit().putBoolean(KEY_SHORTCUT, set).apply();
	}

	/** -1 on a first start, before the guide pages have been shown. */
	public int getGuideStage() {
		return m_prefs.getInt(KEY_GUIDE_STAGE, -1);
	}

	public void setGuideStage(int stage) {
		m_prefs.edit().putInt(KEY_GUIDE_STAGE, stage).apply();
	}
}
