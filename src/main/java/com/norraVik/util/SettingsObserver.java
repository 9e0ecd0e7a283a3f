package com.norraVik.util;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;

import com.norraVik.misc.Logger;

/**
 * Watches the system settings for the background service (registered on
 * Settings.System.CONTENT_URI) and keeps what decides whether a new message may ring: whether
 * the screen is on (told by the screen on/off broadcasts through setScreenOn) and whether media
 * sound is on (the ringer is in normal mode). A settings change (a volume, for one) is logged when
 * it turns media sound on or off.
 */
public class SettingsObserver extends ContentObserver {
	private final Context m_context;
	private volatile boolean m_screenOn;
	private volatile boolean m_mediaOn;

	public SettingsObserver(Context context, Handler handler) {
		super(handler);
		m_context = context;
		m_screenOn = readScreenOn();
		m_mediaOn = readMediaOn();
	}

	@Override
	public void onChange(boolean selfChange) {
		onChange(selfChange, null);
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		boolean mediaOn = readMediaOn();
		if (mediaOn != m_mediaOn) {
			Logger.debug("SettingsObserver, media sound " + (mediaOn ? "on" : "off") + " (" + uri + ")");
		}
		m_mediaOn = mediaOn;
	}

	public void setScreenOn(boolean screenOn) {
		m_screenOn = screenOn;
	}

	public boolean isScreenOn() {
		return m_screenOn;
	}

	/** True when the ringer is in normal mode (neither silent nor vibrate only), read now. */
	public boolean isMediaOn() {
		m_mediaOn = readMediaOn();
		return m_mediaOn;
	}

	private boolean readMediaOn() {
		AudioManager am = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
		return am == null || am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	@SuppressWarnings("deprecation")
	private boolean readScreenOn() {
		PowerManager pm = (PowerManager) m_context.getSystemService(Context.POWER_SERVICE);
		if (pm == null) {
			return true;
		}
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) ? pm.isInteractive() : pm.isScreenOn();
	}
}
