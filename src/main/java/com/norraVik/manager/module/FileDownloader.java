package com.norraVik.manager.module;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads of the signed-in account in progress: source url to local target path. reset()
 * forgets them on account teardown.
 */
public class FileDownloader {
	private final Map<String, String> m_downloads = new HashMap<String, String>();

	public synchronized void reset() {
		m_downloads.clear();
	}
}
