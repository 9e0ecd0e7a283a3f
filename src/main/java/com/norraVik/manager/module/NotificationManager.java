package com.norraVik.manager.module;

import com.norraVik.activity.MainActivity;

/**
 * In-app notices of the main process; it knows the main screen once MainActivity has handed
 * itself over.
 */
public class NotificationManager {
	private MainActivity m_mainActivity = null;

	public void setMainActivity(MainActivity activity) {
		m_mainActivity = activity;
	}

	public MainActivity getMainActivity() {
		return m_mainActivity;
	}
}
