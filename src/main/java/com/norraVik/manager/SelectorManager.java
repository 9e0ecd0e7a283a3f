package com.norraVik.manager;

import com.norraVik.misc.FileSelector;
import com.photopicker.PhotoSelector;

/** The selection requests open now: the file selector the file screen answers, the photo selector the photo picker answers. */
public class SelectorManager {
	private FileSelector m_fileSelector = null;
	private PhotoSelector m_photoSelector = null;

	public synchronized FileSelector getFileSelector() {
		return m_fileSelector;
	}

	public synchronized void setFileSelector(FileSelector selector) {
		m_fileSelector = selector;
	}

	public synchronized PhotoSelector getPhotoSelector() {
		return m_photoSelector;
	}

	public synchronized void setPhotoSelector(PhotoSelector selector) {
		m_photoSelector = selector;
	}
}
