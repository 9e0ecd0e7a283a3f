package com.norraVik.manager.module;

import com.norraVik.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in session of this process: the chat sessions open in it, by session id, most
 * recent last, and the main screen once MainActivity has handed itself over. MainApp creates it
 * on first use, so it exists in any process.
 */
public class SessionManager {
	private final List<String> m_sessions = new ArrayList<String>();
	private MainActivity m_mainActivity = null;

	public void setMainActivity(MainActivity activity) {
		m_mainActivity = activity;
	}

	public MainActivity getMainActivity() {
		return m_mainActivity;
	}
}
