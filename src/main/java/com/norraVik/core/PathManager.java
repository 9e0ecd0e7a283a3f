package com.norraVik.core;

import android.content.Context;

import com.norraVik.manager.FileInfo;
import com.norraVik.misc.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's directories, by key, all under the app's files directory. Every path it returns is a
 * directory that exists and ends with a separator, so a file name can be appended directly.
 *
 * Keys without "U_" are app-wide (CONFIG, MISC, USER, LOG, FRESCO_INAGE_DIR, GLIDE_IMAGE_DIR).
 * "U_" keys are inside the signed-in user's folder: USER + FileInfo.getDirName(userId) +
 * separator + the key's sub-path, the user being the record in the MISC directory. Without a
 * signed-in user (no record, or a record without a user id) they give null.
 */
public class PathManager {
	private static final Map<String, String> APP_DIRS = new HashMap<String, String>();
	private static final Map<String, String> USER_DIRS = new HashMap<String, String>();

	static {
		APP_DIRS.put("CONFIG", "config" + File.separator);
		APP_DIRS.put("MISC", "misc" + File.separator);
		APP_DIRS.put("USER", "user" + File.separator);
		APP_DIRS.put("LOG", "log" + File.separator);
		APP_DIRS.put("FRESCO_INAGE_DIR", "fresco" + File.separator);
		APP_DIRS.put("GLIDE_IMAGE_DIR", "glide" + File.separator);

		USER_DIRS.put("U_MISC", "misc" + File.separator);
		USER_DIRS.put("U_IMG", "img" + File.separator);
		USER_DIRS.put("U_IMAGE", "image" + File.separator);
		USER_DIRS.put("U_AUD", "audio" + File.separator);
		USER_DIRS.put("U_HEAD", "head" + File.separator);
		USER_DIRS.put("U_DOWNLOAD", "download" + File.separator);
		USER_DIRS.put("U_EMO", "emotion" + File.separator);
	}

	private final String m_root;
	/** App-wide directories known to exist, so they are not looked up on every getPath. */
	private final Set<String> m_madeDirs = new HashSet<String>();

	public PathManager(Context context) {
		String root = context.getFilesDir().getAbsolutePath();
		m_root = root.endsWith(File.separator) ? root : root + File.separator;
	}

	/**
	 * The directory for key, created if missing; null for an unknown key, for a "U_" key while
	 * no user is signed in, or when the directory cannot be created.
	 */
	public String getPath(String key) {
		String path;
		if (APP_DIRS.containsKey(key)) {
			path = m_root + APP_DIRS.get(key);
			synchronized (m_madeDirs) {
				if (m_madeDirs.contains(path)) {
					return path;
				}
			}
		} else if (USER_DIRS.containsKey(key)) {
			String userDir = getUserDirName();
			if (userDir == null) {
				return null;
			}
			path = m_root + APP_DIRS.get("USER") + userDir + File.separator + USER_DIRS.get(key);
		} else {
			Logger.warn("PathManager, unknown path key " + key);
			return null;
		}
		File dir = new File(path);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			Logger.error("PathManager, cannot create " + path);
			return null;
		}
		if (APP_DIRS.containsKey(key)) {
			synchronized (m_madeDirs) {
				m_madeDirs.add(path);
			}
		}
		return path;
	}

	/**
	 * Forgets which directories are known to exist (the service closes); the next getPath of a
	 * key looks its directory up, and creates it, again.
	 */
	public void release() {
		synchronized (m_madeDirs) {
			m_madeDirs.clear();
		}
	}

	/**
	 * The key's directory relative to its parent: the user's folder for "U_" keys, the files
	 * directory for the others, e.g. "misc/" for U_MISC. Null for an unknown key.
	 */
	public String getSubPath(String key) {
		if (USER_DIRS.containsKey(key)) {
			return USER_DIRS.get(key);
		}
		return APP_DIRS.get(key);
	}

	/**
	 * True when a file or directory is at path; false for null.
	 */
	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Folder name of the signed-in user, from the record in the MISC directory.
	 */
	private String getUserDirName() {
		FileInfo info = FileInfo.load(m_root + APP_DIRS.get("MISC"));
		if (info == null || info.getUserId() == null) {
			return null;
		}
		return FileInfo.getDirName(info.getUserId());
	}
}
