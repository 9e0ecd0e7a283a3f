package com.norraVik.manager;

/**
 * The count of new-message hints the user has not checked yet (the number the program shows
 * for them). Checking the messages sets it back to 0.
 */
public class MsgHintManager {
	private int m_hintCount = 0;

	public synchronized void setHintCount(int count) {
		m_hintCount = Math.max(0, count);
	}

	public synchronized int getHintCount() {
		return m_hintCount;
	}
}
