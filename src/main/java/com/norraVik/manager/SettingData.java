package com.norraVik.manager;

import android.content.Context;
import android.media.AudioManager;

import com.norraVik.core.CoService;
import com.norraVik.message.SettingMessage;
import com.norraVik.message.StreamMessage;
import com.norraVik.misc.Logger;
import com.norraVik.util.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The user's message settings as the background service applies them: message hints on, the
 * new-message tone and vibration, silent mode (no status-bar notices), whether the PC client is
 * online or locked (while it is online and unlocked the phone stays quiet), the layout and
 * volume chosen per chat, and the audio stream voice is played on. They are kept as
 * java.util.Properties in the file FILE_NAME of a directory (the MISC directory); the settings
 * screens save there and syncNoDisturb makes the service read them again.
 */
public class SettingData {
	/** Name of the settings file inside its directory. */
	public static final String FILE_NAME = "setting_data.properties";
	/** Layout of a chat without one of its own. */
	public static final int DEFAULT_LAYOUT = 0;
	/** Volume of a chat without one of its own, in percent. */
	public static final int DEFAULT_VOLUME = 100;

	private static final String KEY_SHOW_HINT = "showHint";
	private static final String KEY_MSG_VOICE = "msgVoice";
	private static final String KEY_VIBRATE = "vibrate";
	private static final String KEY_SILENT = "silentMode";
	private static final String KEY_STREAM = "streamType";
	private static final String PREFIX_LAYOUT = "layout.";
	private static final String PREFIX_VOLUME = "volume.";

	/** Message hints (the service's notices) are shown. */
	public boolean showHint = true;
	/** The new-message tone plays. */
	public boolean msgVoice = true;
	/** The phone vibrates on a new message. */
	public boolean vibrate = true;
	/** Silent mode: no status-bar notices. */
	public boolean silentMode = false;
	/** The user's PC client is online (told by the server, not stored). */
	public boolean pcOnline = false;
	/** The user's PC client is locked (told by the server, not stored). */
	public boolean pcLock = false;

	/** Audio stream voice messages play on (AudioManager.STREAM_*). */
	private int m_streamType = AudioManager.STREAM_MUSIC;
	private final Map<String, Integer> m_layouts = new HashMap<String, Integer>();
	private final Map<String, Integer> m_volumes = new HashMap<String, Integer>();

	/** Default settings; context is the service or app they belong to. */
	public SettingData(Context context) {
	}

	/** The settings saved in dir, or null when there are none or they cannot be read. */
	public static SettingData load(Context context, String dir) {
		if (dir == null) {
			return null;
		}
		File file = new File(dir, FILE_NAME);
		if (!file.isFile()) {
			return null;
		}
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			p.load(in);
		} catch (IOException | IllegalArgumentException e) {
			Logger.error("SettingData.load, cannot read " + file + ": " + e);
			return null;
		} finally {
			closeQuietly(in);
		}
		SettingData data = new SettingData(context);
		data.showHint = readBoolean(p, KEY_SHOW_HINT, data.showHint);
		data.msgVoice = readBoolean(p, KEY_MSG_VOICE, data.msgVoice);
		data.vibrate = readBoolean(p, KEY_VIBRATE, data.vibrate);
		data.silentMode = readBoolean(p, KEY_SILENT, data.silentMode);
		data.m_streamType = readInt(p.getProperty(KEY_STREAM), data.m_streamType);
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith(PREFIX_LAYOUT)) {
				data.m_layouts.put(key.substring(PREFIX_LAYOUT.length()), readInt(p.getProperty(key), DEFAULT_LAYOUT));
			} else if (key.startsWith(PREFIX_VOLUME)) {
				data.m_volumes.put(key.substring(PREFIX_VOLUME.length()), readInt(p.getProperty(key), DEFAULT_VOLUME));
			}
		}
		return data;
	}

	/** Writes the settings to FILE_NAME in dir, creating dir if needed; false when it fails. */
	public synchronized boolean save(String dir) {
		if (dir == null) {
			return false;
		}
		File d = new File(dir);
		if (!d.isDirectory() && !d.mkdirs()) {
			Logger.error("SettingData.save, cannot create " + dir);
			return false;
		}
		Properties p = new Properties();
		p.setProperty(KEY_SHOW_HINT, String.valueOf(showHint));
		p.setProperty(KEY_MSG_VOICE, String.valueOf(msgVoice));
		p.setProperty(KEY_VIBRATE, String.valueOf(vibrate));
		p.setProperty(KEY_SILENT, String.valueOf(silentMode));
		p.setProperty(KEY_STREAM, String.valueOf(m_streamType));
		for (Map.Entry<String, Integer> e : m_layouts.entrySet()) {
			p.setProperty(PREFIX_LAYOUT + e.getKey(), String.valueOf(e.getValue()));
		}
		for (Map.Entry<String, Integer> e : m_volumes.entrySet()) {
			p.setProperty(PREFIX_VOLUME + e.getKey(), String.valueOf(e.getValue()));
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(d, FILE_NAME));
			p.store(out, null);
			return true;
		} catch (IOException e) {
			Logger.error("SettingData.save, cannot write " + dir + ": " + e);
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/** Back to the defaults (the service is closing; nothing is written). */
	public synchronized void clear() {
		showHint = true;
		msgVoice = true;
		vibrate = true;
		silentMode = false;
		pcOnline = false;
		pcLock = false;
		m_streamType = AudioManager.STREAM_MUSIC;
		m_layouts.clear();
		m_volumes.clear();
	}

	/**
	 * Reads the no-disturb settings (hints, tone, vibration, silent mode) that the settings
	 * screen saved in the service's MISC directory, and applies silent mode to the status-bar
	 * notices.
	 */
	public void syncNoDisturb(CoService service) {
		SettingData saved = load(service, service.getPathManager().getPath("MISC"));
		synchronized (this) {
			if (saved != null) {
				showHint = saved.showHint;
				msgVoice = saved.msgVoice;
				vibrate = saved.vibrate;
				silentMode = saved.silentMode;
			}
			CoService.setServiceFlag(showHint);
			StatusBarNotifier.setEnabled(!(silentMode && AppConfig.SILENT_ENABLED));
		}
		Logger.debug("SettingData, no-disturb synced: hint=" + showHint + ", voice=" + msgVoice
				+ ", vibrate=" + vibrate + ", silent=" + silentMode);
	}

	/** Sets the message layout of the message's chat and saves the settings. */
	public void setMsgLayout(CoService service, SettingMessage msg) {
		synchronized (this) {
			m_layouts.put(msg.getHashKey(), msg.getMsgLayout());
		}
		service.saveSettings();
	}

	/** Sets the voice volume (percent) of the message's chat and saves the settings. */
	public void setChatVolume(CoService service, SettingMessage msg) {
		synchronized (this) {
			m_volumes.put(msg.getHashKey(), Math.max(0, Math.min(100, msg.getVolume())));
		}
		service.saveSettings();
	}

	/** Puts the message's chat back to the default layout and volume and saves the settings. */
	public void resetChat(CoService service, SettingMessage msg) {
		synchronized (this) {
			m_layouts.remove(msg.getHashKey());
			m_volumes.remove(msg.getHashKey());
		}
		service.saveSettings();
	}

	/** Plays voice on the message's audio stream from now on and saves the settings. */
	public void setStream(CoService service, StreamMessage msg) {
		synchronized (this) {
			m_streamType = msg.getStreamType();
		}
		service.saveSettings();
	}

	/** Plays voice on the default stream (music) again and saves the settings. */
	public void resetStream(CoService service) {
		synchronized (this) {
			m_streamType = AudioManager.STREAM_MUSIC;
		}
		service.saveSettings();
	}

	/** The layout of a chat (DEFAULT_LAYOUT when it has none of its own). */
	public synchronized int getMsgLayout(String hashKey) {
		Integer layout = m_layouts.get(hashKey);
		return (layout != null) ? layout : DEFAULT_LAYOUT;
	}

	/** The audio stream voice plays on (AudioManager.STREAM_*). */
	public synchronized int getStreamType() {
		return m_streamType;
	}

	private static boolean readBoolean(Properties p, String key, boolean def) {
		String value = p.getProperty(key);
		return (value != null) ? Boolean.parseBoolean(value) : def;
	}

	private static int readInt(String value, int def) {
		if (value == null) {
			return def;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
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
