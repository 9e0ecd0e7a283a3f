package com.norraVik.manager;

import com.norraVik.misc.FileSelector;
import com.photopicker.PhotoSelector;

/**
 * The selection requests open now: the file selector the file screen answers, the photo selector
 * the picture picker answers, the capture helper the camera screen answers. While a picker is open the selector is disabled, so that a second
 * tap opens no second picker; it is enabled again once its request is answered (set to null).
 */
public class SelectorManager {
	private FileSelector m_fileSelector = null;

	public synchronized FileSelector getFileSelector() {
		return m_fileSelector;
	}

	public synchronized void setFileSelector(FileSelector selector) {
		m_fileSelector = selector;
	}

	private PhotoSelector m_photoSelector = null;
	private boolean m_selectorEnabled = true;

	public synchronized PhotoSelector getPhotoSelector() {
		return m_photoSelector;
	}

	public synchronized void setPhotoSelector(PhotoSelector selector) {
		m_photoSelector = selector;
		m_selectorEnabled = m_selectorEnabled || selector == null;
	}

	public synchronized void setSelectorEnabled(boolean enabled) {
		m_selectorEnabled = enabled;
	}

	public synchronized boolean isSelectorEnabled() {
		return m_selectorEnabled;
	}

	private com.norraVik.misc.CameraCaptureHelper m_captureHelper = null;

	/** The camera screen's request (TakePhotoAndVideoActivity): who gets the photo or video taken. */
	public synchronized com.norraVik.misc.CameraCaptureHelper getCaptureHelper() {
		return m_captureHelper;
	}

	public synchronized void setCaptureHelper(com.norraVik.misc.CameraCaptureHelper helper) {
		m_captureHelper = helper;
	}
}
