package com.norraVik.misc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Files by path: a path's folder and name, a copy. */
public class FileUtil {
	/** The folder (with its separator) and the name of path; null for a path without a folder. */
	public static String[] splitFileName(String path) {
		int slash = path.lastIndexOf(File.separatorChar);
		return slash < 0 ? null : new String[] { path.substring(0, slash + 1), path.substring(slash + 1) };
	}

	public static boolean copyFile(String from, String to) {
		try {
			Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			Logger.warn("FileUtil, " + from + " not copied: " + e);
			return false;
		}
	}
}
