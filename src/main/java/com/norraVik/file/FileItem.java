package com.norraVik.file;

import java.io.File;

/** A file on the device that can be picked: its path, name and size. */
public class FileItem {
	private final File m_file;

	public FileItem(File file) {
		m_file = file;
	}

	public String getPath() {
		return m_file.getPath();
	}

	public String getName() {
		return m_file.getName();
	}

	public long getSize() {
		return m_file.length();
	}
}
