package com.photopicker.model;

/** A picture of the device's media store: its file and its name. */
public class Photo {
	private final String m_path;
	private final String m_name;

	public Photo(String path, String name) {
		m_path = path;
		m_name = name;
	}

	public String getPath() {
		return m_path;
	}

	public String getName() {
		return m_name;
	}

	@Override
	public String toString() {
		return m_name + " (" + m_path + ")";
	}
}
