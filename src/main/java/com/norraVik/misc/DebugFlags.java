package com.norraVik.misc;

/** Switches for trying out what the program does when something fails, off unless set. */
public enum DebugFlags {
	/** The web page screens act as if their web view could not be made (they show the error page). */
	WEB_VIEW_INFLATE_ERROR;

	private volatile boolean m_on = false;

	public boolean isOn() {
		return m_on;
	}

	public void set(boolean on) {
		m_on = on;
	}
}
