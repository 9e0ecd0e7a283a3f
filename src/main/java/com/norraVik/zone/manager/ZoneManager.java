package com.norraVik.zone.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The zone (friends' feed) of the signed-in account: the feed post ids loaded so far, newest
 * first. Both MainApp and CoService build one.
 */
public class ZoneManager {
	private final Context m_context;
	private final List<String> m_feedIds = new ArrayList<String>();
	private final Map<String, ZoneStateListener> m_listeners = new ConcurrentHashMap<String, ZoneStateListener>();

	/** Hears whether the zone is open (pages may then be shared to it). */
	public interface ZoneStateListener {
		void onZoneStateChanged(boolean isOpenZone);
	}

	public ZoneManager(Context context) {
		m_context = context;
	}

	/** Forgets the feed loaded so far (the app went to the background); it is loaded again when shown. */
	public synchronized void clear() {
		m_feedIds.clear();
	}

	/** The account signs out or the service closes: nothing of its feed is kept. */
	public void close() {
		clear();
	}

	/** Adds the listener under key; it hears the zone's state at once: open while an account is signed in. */
	public void addListener(String key, ZoneStateListener listener) {
		m_listeners.put(key, listener);
		listener.onZoneStateChanged(((com.norraVik.core.MainApp) m_context.getApplicationContext()).getCurrentUser() != null);
	}

	public void removeListener(String key) {
		m_listeners.remove(key);
	}
}
