package com.norraVik.manager;

/**
 * The program's update notice as the background's update check leaves it: mode 2 is a forced
 * update, which the login screen shows before anything else; mode 3 the notice the user opened
 * from the notification bar.
 */
public class UpdateManager {
	public static final int MODE_FORCE = 2;

	private int m_mode = 0;

	public void showUpdate(int mode) {
		m_mode = mode;
	}

	public boolean isForceUpdate() {
		return m_mode == MODE_FORCE;
	}
}
