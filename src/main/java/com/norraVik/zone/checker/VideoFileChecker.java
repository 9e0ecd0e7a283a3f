package com.norraVik.zone.checker;

import java.io.File;

/** Whether a video is gone: a file (not an address) that is no longer there. */
public class VideoFileChecker {
	public static boolean isDeleted(String path) {
		return path != null && !path.contains("://") && !new File(path).exists();
	}
}
