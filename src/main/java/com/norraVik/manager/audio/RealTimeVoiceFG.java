package com.norraVik.manager.audio;

/**
 * The one-to-one call as the screens see it (the foreground's state): -1 none, 0 calling, 1 a
 * call ringing, 2 talking.
 */
public class RealTimeVoiceFG {
	public static final int STATE_NONE = -1;
	public static final int STATE_CALLING = 0;
	public static final int STATE_RINGING = 1;
	public static final int STATE_TALKING = 2;

	private int m_state = STATE_NONE;

	public int getFGState() {
		return m_state;
	}

	public void setFGState(int state) {
		m_state = state;
	}
}
