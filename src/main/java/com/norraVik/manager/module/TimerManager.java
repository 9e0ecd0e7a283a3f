package com.norraVik.manager.module;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timed jobs of the signed-in account, run on one java.util.Timer; reset() cancels them all on
 * account teardown.
 */
public class TimerManager {
	private Timer m_timer = null;
	private final List<TimerTask> m_tasks = new ArrayList<TimerTask>();

	/**
	 * Cancels every task and the timer thread; the next job gets a new timer.
	 */
	public synchronized void reset() {
		for (TimerTask task : m_tasks) {
			task.cancel();
		}
		m_tasks.clear();
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
	}
}
