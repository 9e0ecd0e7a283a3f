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
 * "MISC" value) lives here as well. Several stores may share the file (the screens' and the
 * background service's): a store reads the values again when another one has written the file
 * since, before it reads or changes a value.
 */
public class AppConfig {
	/** File name of the store inside the config directory. */
	public static final String FILE_NAME = "app_config.properties";

	private static final String KEY_AUTO_LOGIN = "autoLogin";
	private static final String KEY_DEBUG_MODE = "debugMode";
	private static final String KEY_LOGIN_DATA = "MISC";

	/**
	 * Whether the stored account is signed in by itself at start. True unless the settings file
	 * says otherwise.
	 */
	public static boolean autoLogin = true;

	/**
	 * Whether the background service records a method trace (Debug.startMethodTracing) from its
	 * start to its end. Off: a trace is a developer's tool.
	 */
	public static final boolean TRACE_METHODS = false;

	/**
	 * Whether the background service, when it closes, drops its queued tasks and interrupts the
	 * running ones (true), or lets the queued tasks finish first (false).
	 */
	public static final boolean STOP_TASKS_NOW = false;

	/** Whether the "silent mode" setting is honoured (it turns the status-bar notices off). */
	public static final boolean SILENT_ENABLED = true;

	/**
	 * Debug mode: extra checks are logged (e.g. a network callback registered without a key).
	 * Off unless the settings file says otherwise.
	 */
	private static boolean s_debugMode = false;

	private final File m_file;
	private final Properties m_props = new Properties();
	/** The file's time and length when this store last read or wrote it. */
	private String m_stamp = null;
	/** The autoLogin value this store last read from or wrote to the file. */
	private boolean m_autoLogin = true;

	/**
	 * path is the config directory (PathManager "CONFIG"); the store is the file FILE_NAME in it.
	 */
	public AppConfig(String path) {
		m_file = new File(path, FILE_NAME);
		load();
	}

	private synchronized void load() {
		readValues();
		String auto = m_props.getProperty(KEY_AUTO_LOGIN);
		if (auto != null) {
			autoLogin = Boolean.parseBoolean(auto);
		}
		m_autoLogin = autoLogin;
		String debug = m_props.getProperty(KEY_DEBUG_MODE);
		if (debug != null) {
			s_debugMode = Boolean.parseBoolean(debug);
		}
	}

	/** Reads the file's values into m_props (none when there is no file). */
	private void readValues() {
		m_props.clear();
		m_stamp = stamp();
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
	}

	/** Reads the values again when the file changed since this store last read or wrote it. */
	private void refresh() {
		String now = stamp();
		if (!now.equals(m_stamp)) {
			readValues();
		}
	}

	private String stamp() {
		return m_file.lastModified() + ":" + m_file.length();
	}

	/**
	 * Writes every value, and the autoLogin switch (the file's value unless this process changed
	 * it), to the file. Returns false when the file cannot be written.
	 */
	public synchronized boolean save() {
		String auto = m_props.getProperty(KEY_AUTO_LOGIN);
		if (autoLogin == m_autoLogin && auto != null) {
			autoLogin = Boolean.parseBoolean(auto);
		}
		m_autoLogin = autoLogin;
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
			out.close();
			out = null;
			m_stamp = stamp();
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
		refresh();
		return m_props.getProperty(key);
	}

	/**
	 * The value stored under key, or defaultValue when there is none or it is blank (e.g. the
	 * phone account web service's address "ACCOUNT_URL_HEAD").
	 */
	public synchronized String getStringValue(String key, String defaultValue) {
		String value = getStringValue(key);
		return (value == null || value.trim().length() == 0) ? defaultValue : value.trim();
	}

	/**
	 * Stores value under key (null removes the key) and saves the file; false when the file
	 * cannot be written. The server address "IM_SERVER" ("host:port") is set this way.
	 */
	public synchronized boolean setStringValue(String key, String value) {
		refresh();
		if (value == null) {
			m_props.remove(key);
		} else {
			m_props.setProperty(key, value);
		}
		return save();
	}

	/** Whether debug mode is on (the settings file's "debugMode" value). */
	public static boolean isDebugMode() {
		return s_debugMode;
	}

	/**
	 * Stores the login record (FileInfo.toSaveString) as the "MISC" value and saves the file.
	 */
	public synchronized boolean saveLoginData(String data) {
		refresh();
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

	/** The value under key, or def when there is none; take also removes it (a value read once). */
	public synchronized String getString(String key, String def, boolean take) {
		String value = getStringValue(key);
		if (take && value != null) {
			setStringValue(key, null);
		}
		return value == null ? def : value;
	}

	public synchronized int getInt(String key, int def, boolean take) {
		try {
			return Integer.parseInt(getString(key, String.valueOf(def), take).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public synchronized boolean getBoolean(String key, boolean def, boolean take) {
		return Boolean.parseBoolean(getString(key, String.valueOf(def), take));
	}
}
