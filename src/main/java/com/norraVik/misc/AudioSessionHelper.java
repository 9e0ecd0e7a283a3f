package com.norraVik.misc;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds a wake lock of the given level while a voice session runs (32, the proximity lock, turns
 * the screen off while the phone is at the ear): start and resume hold it, stop and pause let it
 * go, release and destroy end the session.
 */
public class AudioSessionHelper {
	private PowerManager.WakeLock m_lock;

	public AudioSessionHelper(Context context, int levelAndFlags) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		m_lock = pm.newWakeLock(levelAndFlags, "implayer:audio_session");
		m_lock.setReferenceCounted(false);
	}

	public void start() {
		if (m_lock != null) {
			m_lock.acquire(10 * 60 * 1000L);
		}
	}

	public void stop() {
		if (m_lock != null && m_lock.isHeld()) {
			m_lock.release();
		}
	}

	public void resume() {
		start();
	}

	public void pause() {
		stop();
	}

	public void release() {
		stop();
		m_lock = null;
	}

	public void destroy() {
		release();
	}
}
