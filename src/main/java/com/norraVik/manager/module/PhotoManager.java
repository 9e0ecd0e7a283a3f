package com.norraVik.manager.module;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked in the album screens, as file paths in pick order; reset() empties the
 * pick on account teardown.
 */
public class PhotoManager {
	private final List<String> m_selection = new ArrayList<String>();

	public synchronized void reset() {
		m_selection.clear();
	}
}
