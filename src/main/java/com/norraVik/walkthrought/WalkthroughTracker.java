package com.norraVik.walkthrought;

import com.norraVik.core.MainApp;

/**
 * The walkthrough pages (MainApp.getWalkthroughTracker): their addresses on the web host, each
 * with a query a game's code is added to ("&game_code="), and when (s) the user last left them,
 * which a content page tells its page once back.
 */
public class WalkthroughTracker {
	private final MainApp m_app;
	private int m_leaveTime = 0;

	public WalkthroughTracker(MainApp app) {
		m_app = app;
	}

	/** A game's walkthroughs. */
	public String getMainUrl() {
		return m_app.getWebHost() + "/raiders/main?from=app";
	}

	/** The search of a game's walkthroughs. */
	public String getSearchUrl() {
		return m_app.getWebHost() + "/raiders/search?from=app";
	}

	public synchronized int getLeaveTime() {
		return m_leaveTime;
	}

	public synchronized void setLeaveTime(int leaveTime) {
		m_leaveTime = leaveTime;
	}
}
