package com.norraVik.model;

/** A picture of the device: its file and when it was added (seconds since the epoch). */
public class PhotoInfo {
	private String m_path = null;
	private long m_dateAdded = 0;

	public String getPath() {
		return m_path;
	}

	public void setPath(String path) {
		m_path = path;
	}

	public long getDateAdded() {
		return m_dateAdded;
	}

	public void setDateAdded(long dateAdded) {
		m_dateAdded = dateAdded;
	}
}
