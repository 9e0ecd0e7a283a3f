package com.norraVik.util;

import com.norraVik.misc.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The app's settings store: a java.util.Properties file in the config directory it is given. It
 * is read when created and written back whenever a value is saved. The stored login record (the
 * "MISC" value) lives here as well.
 */
public class AppConfig {
	/** File name of the store inside the config directory. */
	public static final String FILE_NAME = "app_config.properties";

	private static final String KEY_AUTO_LOGIN = "autoLogin";
	private static final String KEY_LOGIN_DATA = "MISC";

	/**
	 * Whether the stored account is signed in by itself at start. True unless the settings file
	 * says otherwise.
	 */
	public static boolean autoLogin = true;

	private final File m_file;
	private final Properties m_props = new Properties();

	/**
	 * path is the config directory (PathManager "CONFIG"); the store is the file FILE_NAME in it.
	 */
	public AppConfig(String path) {
		m_file = new File(path, FILE_NAME);
		load();
	}

	private synchronized void load() {
		m_props.clear();
		if (!m_file.isFile()) {
			return;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(m_file);
			m_props.load(in);
		} catch (IOException e) {
			Logger.error("AppConfig, cannot read " + m_file + ": " + e);
		} finally {
			close(in);
		}
		String auto = m_props.getProperty(KEY_AUTO_LOGIN);
		if (auto != null) {
			autoLogin = Boolean.parseBoolean(auto);
		}
	}

	/**
	 * Writes every value, and the current autoLogin switch, to the file. Returns false when the
	 * file cannot be written.
	 */
	public synchronized boolean save() {
		m_props.setProperty(KEY_AUTO_LOGIN, String.valueOf(autoLogin));
		File dir = m_file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			Logger.error("AppConfig, cannot create " + dir);
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(m_file);
			m_props.store(out, null);
			return true;
		} catch (IOException e) {
			Logger.error("AppConfig, cannot write " + m_file + ": " + e);
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * The value stored under key, or null when there is none.
	 */
	public synchronized String getStringValue(String key) {
		return m_props.getProperty(key);
	}

	/**
	 * Stores the login record (FileInfo.toSaveString) as the "MISC" value and saves the file.
	 */
	public synchronized boolean saveLoginData(String data) {
		if (data == null) {
			m_props.remove(KEY_LOGIN_DATA);
		} else {
			m_props.setProperty(KEY_LOGIN_DATA, data);
		}
		return save();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do with a stream that fails to close
			}
		}
	}
}
