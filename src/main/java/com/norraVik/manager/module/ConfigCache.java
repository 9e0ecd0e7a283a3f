package com.norraVik.manager.module;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration values read once and kept in memory, by key.
 */
public class ConfigCache {
	private final Map<String, String> m_values = new HashMap<String, String>();
}
