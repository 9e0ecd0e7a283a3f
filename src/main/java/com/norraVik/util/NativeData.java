package com.norraVik.util;

import com.norraVik.misc.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small key-value store of strings kept in one binary file (e.g. "nativeData.bin" in the
 * config directory), written again on every change. The file starts with the store's version:
 * a file of another version, or one that cannot be read, is dropped and the store starts empty.
 */
public class NativeData {
	private final File m_file;
	private final String m_version;
	private final Map<String, String> m_values = new LinkedHashMap<String, String>();

	/** dir: the directory of the file; file: its name; version: the version of its content. */
	public NativeData(String dir, String file, String version) {
		m_file = new File(dir, file);
		m_version = version;
		load();
	}

	public synchronized boolean contains(String key) {
		return m_values.containsKey(key);
	}

	/** The value of key, or null. */
	public synchronized String get(String key) {
		return m_values.get(key);
	}

	/** Stores value (null removes the key) and writes the file; false when it cannot be written. */
	public synchronized boolean put(String key, String value) {
		if (value == null) {
			m_values.remove(key);
		} else {
			m_values.put(key, value);
		}
		return save();
	}

	private void load() {
		if (!m_file.isFile()) {
			return;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(m_file)));
			String version = in.readUTF();
			if (!version.equals(m_version)) {
				Logger.info("NativeData, " + m_file + " is version " + version + ", not " + m_version + ": dropped");
				return;
			}
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				String key = in.readUTF();
				m_values.put(key, in.readUTF());
			}
		} catch (IOException e) {
			Logger.error("NativeData, cannot read " + m_file + ": " + e);
			m_values.clear();
		} finally {
			closeQuietly(in);
		}
	}

	private boolean save() {
		File dir = m_file.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			Logger.error("NativeData, cannot create " + dir);
			return false;
		}
		File tmp = new File(m_file.getPath() + ".tmp");
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
			out.writeUTF(m_version);
			out.writeInt(m_values.size());
			for (Map.Entry<String, String> e : m_values.entrySet()) {
				out.writeUTF(e.getKey());
				out.writeUTF(e.getValue());
			}
			out.close();
			out = null;
			// the old file stays whole until the new one is complete
			if (!tmp.renameTo(m_file)) {
				Logger.error("NativeData, cannot replace " + m_file);
				return false;
			}
			return true;
		} catch (IOException e) {
			Logger.error("NativeData, cannot write " + m_file + ": " + e);
			return false;
		} finally {
			closeQuietly(out);
		}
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
