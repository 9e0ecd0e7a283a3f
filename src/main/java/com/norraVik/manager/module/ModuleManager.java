package com.norraVik.manager.module;

import java.util.HashMap;
import java.util.Map;

/**
 * The optional modules (apps, web pages, community pages) the server offers the signed-in
 * account, with whether each is switched on; reset() forgets them on account teardown.
 */
public class ModuleManager {
	private final Map<String, Boolean> m_modules = new HashMap<String, Boolean>();

	public synchronized void reset() {
		m_modules.clear();
	}
}
