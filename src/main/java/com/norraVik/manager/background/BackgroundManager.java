package com.norraVik.manager.background;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The chat backgrounds of the signed-in user: per chat (by hash key) the picture chosen for it,
 * a file path or the name of a built-in picture. They are kept as java.util.Properties in the
 * file FILE_NAME of the user's misc directory (PathManager "U_MISC"), read on first use; clear()
 * forgets what was read (the app went to the background, or the service closes), and the next
 * use reads the file again.
 */
public class BackgroundManager {
	/** Name of the file inside the user's misc directory. */
	public static final String FILE_NAME = "chat_backgrounds.properties";

	private final CoService m_service;
	/** The backgrounds read from the file; null until first use after a clear(). */
	private Properties m_backgrounds = null;

	public BackgroundManager(CoService service) {
		m_service = service;
	}

	/** The background of a chat, or null when it has the default one. */
	public synchronized String getBackground(String hashKey) {
		return loaded().getProperty(hashKey);
	}

	/** Forgets the backgrounds read; they are read from the file again when next needed. */
	public synchronized void clear() {
		m_backgrounds = null;
	}

	private Properties loaded() {
		if (m_backgrounds != null) {
			return m_backgrounds;
		}
		m_backgrounds = new Properties();
		File file = getFile();
		if (file == null || !file.isFile()) {
			return m_backgrounds;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			m_backgrounds.load(in);
		} catch (IOException | IllegalArgumentException e) {
			Logger.error("BackgroundManager, cannot read " + file + ": " + e);
		} finally {
			closeQuietly(in);
		}
		return m_backgrounds;
	}

	/** The file in the signed-in user's misc directory; null while nobody is signed in. */
	private File getFile() {
		String dir = m_service.getPathManager().getPath("U_MISC");
		return (dir == null) ? null : new File(dir, FILE_NAME);
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do with a stream that fails to close
			}
		}
	}
}
