package com.norraVik.manager;

import com.norraVik.misc.FileSelector;

/** The selection request open now: the file selector the file screen answers. */
public class SelectorManager {
	private FileSelector m_fileSelector = null;

	public synchronized FileSelector getFileSelector() {
		return m_fileSelector;
	}

	public synchronized void setFileSelector(FileSelector selector) {
		m_fileSelector = selector;
	}
}
