package com.norraVik.image;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The background service's store of downloaded images: the avatars of users and groups, one file
 * per hash key and avatar version (getHeadFileName) in the signed-in user's head directory
 * (PathManager "U_HEAD"), or in the service's cache directory while nobody is signed in. A file
 * is written whole or not at all: it is downloaded into a ".tmp" file first, and init() removes
 * such files left by a download that was cut off.
 */
public class ImageManager {
	private static final String TMP_SUFFIX = ".tmp";

	private final CoService m_service;

	public ImageManager(CoService service) {
		m_service = service;
	}

	/** Prepares the store: creates the spare head directory and removes unfinished downloads. */
	public void init() {
		File spare = getSpareHeadDir();
		if (!spare.isDirectory() && !spare.mkdirs()) {
			Logger.error("ImageManager, cannot create " + spare);
		}
		removeUnfinished(spare);
		String userDir = m_service.getPathManager().getPath("U_HEAD");
		if (userDir != null) {
			removeUnfinished(new File(userDir));
		}
	}

	/**
	 * File name of an avatar: the hash key with every character other than letters, digits, '.',
	 * '-' and '_' made '_', then "_" and the version, e.g. "u_10001_3.img".
	 */
	public static String getHeadFileName(String hashKey, int version) {
		StringBuilder sb = new StringBuilder(hashKey.length() + 12);
		for (int i = 0; i < hashKey.length(); i++) {
			char c = hashKey.charAt(i);
			boolean safe = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '.' || c == '-' || c == '_';
			sb.append(safe ? c : '_');
		}
		return sb.append('_').append(version).append(".img").toString();
	}

	/** Where the avatar of hashKey at version is (or is to be) kept. */
	public File getHeadFile(String hashKey, int version) {
		return new File(getHeadDir(), getHeadFileName(hashKey, version));
	}

	/**
	 * Keeps data as the avatar of hashKey at version, replacing the older versions of it.
	 * Returns the file, or null when it cannot be written.
	 */
	public File saveHead(String hashKey, int version, byte[] data) {
		File dir = getHeadDir();
		File file = new File(dir, getHeadFileName(hashKey, version));
		File tmp = new File(dir, file.getName() + TMP_SUFFIX);
		OutputStream out = null;
		try {
			out = new FileOutputStream(tmp);
			out.write(data);
			out.close();
			out = null;
			if (!tmp.renameTo(file)) {
				Logger.error("ImageManager, cannot keep " + file);
				tmp.delete();
				return null;
			}
		} catch (IOException e) {
			Logger.error("ImageManager, cannot write " + tmp + ": " + e);
			tmp.delete();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// the write failed already
				}
			}
		}
		removeOlderHeads(dir, hashKey, file.getName());
		return file;
	}

	private File getHeadDir() {
		String userDir = m_service.getPathManager().getPath("U_HEAD");
		if (userDir != null) {
			return new File(userDir);
		}
		File spare = getSpareHeadDir();
		if (!spare.isDirectory()) {
			spare.mkdirs();
		}
		return spare;
	}

	private File getSpareHeadDir() {
		return new File(m_service.getCacheDir(), "head");
	}

	private static void removeUnfinished(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.getName().endsWith(TMP_SUFFIX) && !f.delete()) {
				Logger.warn("ImageManager, cannot remove " + f);
			}
		}
	}

	/** Removes the other versions of the avatar of hashKey. */
	private static void removeOlderHeads(File dir, String hashKey, String keep) {
		String prefix = getHeadFileName(hashKey, 0);
		prefix = prefix.substring(0, prefix.length() - "0.img".length());
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			if (name.startsWith(prefix) && name.endsWith(".img") && !name.equals(keep)
					&& isNumber(name.substring(prefix.length(), name.length() - ".img".length()))) {
				f.delete();
			}
		}
	}

	private static boolean isNumber(String s) {
		if (s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c < '0' || c > '9') && !(i == 0 && c == '-')) {
				return false;
			}
		}
		return true;
	}
}
