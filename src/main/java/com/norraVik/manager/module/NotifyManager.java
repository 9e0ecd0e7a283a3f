package com.norraVik.manager.module;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread notice counts of the signed-in account, by notice kind.
 */
public class NotifyManager {
	private final Map<String, Integer> m_counts = new HashMap<String, Integer>();
}
