package com.norraVik.file;

import java.util.List;

/** A folder of the device and the files in it that can be picked. */
public class FileFolder {
	private final String m_name;
	private final List<FileItem> m_files;

	public FileFolder(String name, List<FileItem> files) {
		m_name = name;
		m_files = files;
	}

	public String getName() {
		return m_name;
	}

	public List<FileItem> getFiles() {
		return m_files;
	}
}
