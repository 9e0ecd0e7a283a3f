package com.norraVik.manager.module;

import java.util.ArrayList;
import java.util.List;

/**
 * Push payloads that reached the main process for the signed-in account, oldest first;
 * reset() drops them on account teardown.
 */
public class PushManager {
	private final List<String> m_received = new ArrayList<String>();

	public synchronized void reset() {
		m_received.clear();
	}
}
