package com.norraVik.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * File transfers of the signed-in account, keyed by file, with the percentage each has reached.
 * reset() forgets them all when the account is torn down.
 */
public class FileTaskManager {
	private final Map<String, Integer> m_progress = new HashMap<String, Integer>();

	public synchronized void reset() {
		m_progress.clear();
	}
}
