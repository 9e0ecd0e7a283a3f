package com.norraVik.util;

import android.os.SystemClock;

import com.norraVik.core.MainApp;
import com.norraVik.misc.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the app's start-up steps (core, database, UI, tasks, cache, ...) to one run each per
 * process: a step runs through runOnce and later calls with the same name do nothing until it is
 * reset. Each run is logged with the time since the app object was created.
 */
public class BootManager {
	private final long m_createdAt;
	private final Set<String> m_done = new HashSet<String>();

	public BootManager(MainApp app) {
		m_createdAt = SystemClock.elapsedRealtime();
	}

	/**
	 * Runs work unless the step has already run. Returns true when it ran now. A step whose work
	 * throws is not marked done, so it can be tried again.
	 */
	public synchronized boolean runOnce(String step, Runnable work) {
		if (m_done.contains(step)) {
			return false;
		}
		work.run();
		m_done.add(step);
		Logger.info("BootManager, step " + step + " done at +" + (SystemClock.elapsedRealtime() - m_createdAt) + " ms");
		return true;
	}

	/**
	 * Lets the step run again, e.g. the database step after the account changes.
	 */
	public synchronized void reset(String step) {
		m_done.remove(step);
	}
}
