package com.norraVik.zone.show;

import android.content.Context;

import com.norraVik.objects.ZoneKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The zone lists the screens show, by their hash key: one is made when a screen first asks for it
 * and kept until released, so a screen that comes back finds its list. It also remembers the
 * faction zone the user last looked at.
 */
public class ZoneManager {
	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_FACTION = 2;
	public static final int TYPE_FACTION_COMMUNITY = 3;

	private final Map<String, ZoneShowBase> m_shows = new HashMap<String, ZoneShowBase>();
	private ZoneKey m_zoneKey = ZoneKey.of(-1, -1, -1);
	/** The pictures of the feed being written (paths). */
	private final ArrayList<String> m_sendPics = new ArrayList<String>();

	private final Context m_context;
	private final Map<String, ZoneStateListener> m_listeners = new ConcurrentHashMap<String, ZoneStateListener>();

	/** Hears whether the zone is open (pages may then be shared to it). */
	public interface ZoneStateListener {
		void onZoneStateChanged(boolean isOpenZone);
	}

	public ZoneManager(Context context) {
		m_context = context;
	}

	/** Adds the listener under key; it hears the zone's state at once: open while an account is signed in. */
	public void addListener(String key, ZoneStateListener listener) {
		m_listeners.put(key, listener);
		listener.onZoneStateChanged(((com.norraVik.core.MainApp) m_context.getApplicationContext()).getCurrentUser() != null);
	}

	public void removeListener(String key) {
		m_listeners.remove(key);
	}

	/** A user's zone (TYPE_SINGLE) by the owner's uid, "0" for the signed-in user's and friends'. */
	public synchronized ZoneShowBase getZoneShow(int type, String ownerId) {
		ZoneShowBase show = m_shows.get(type + "_" + ownerId);
		if (show == null) {
			show = new ZoneSingleShow(ownerId);
			m_shows.put(show.getListHashkey(), show);
		}
		return show;
	}

	/** A faction's zone (TYPE_FACTION) or community (TYPE_FACTION_COMMUNITY). */
	public synchronized ZoneShowBase getZoneShow(int type, ZoneKey key) {
		ZoneShowBase show = m_shows.get(type + "_" + key.getFactionId());
		if (show == null) {
			show = type == TYPE_FACTION_COMMUNITY ? new FactionZoneCommunityShow(key) : new FactionZoneNewsShow(key);
			m_shows.put(show.getListHashkey(), show);
		}
		return show;
	}

	/** The list of that hash key that a screen shows, or null. */
	public synchronized ZoneShowBase findZoneShow(String listHashKey) {
		return m_shows.get(listHashKey);
	}

	public synchronized void releaseZoneShow(int type, String ownerId, String listHashKey) {
		m_shows.remove(listHashKey);
	}

	/** Remembers the faction zone looked at last. */
	public synchronized void updateZoneKey(int gameId, int gameServerId, int factionId) {
		m_zoneKey = ZoneKey.of(gameId, gameServerId, factionId);
	}

	public synchronized ZoneKey getZoneKey() {
		return m_zoneKey;
	}

	/** The pictures of the feed being written, which its screens change. */
	public ArrayList<String> getSendPics() {
		return m_sendPics;
	}

	/** The signed-in user leaves: no list is kept. */
	public synchronized void clear() {
		m_shows.clear();
		m_zoneKey = ZoneKey.of(-1, -1, -1);
	}

	/** Whether the web pages of the program's server (getDomain) get the signed-in user's cookie. */
	public boolean isEnabled() {
		return ((com.norraVik.core.MainApp) m_context.getApplicationContext()).getCurrentUser() != null;
	}

	public String getDomain() {
		return ((com.norraVik.core.MainApp) m_context.getApplicationContext()).getWebHost();
	}

	/** The cookie that tells those pages who looks at them. */
	public String getCookie() {
		return "uid=" + ((com.norraVik.core.MainApp) m_context.getApplicationContext()).getCurrentUser().getUserId();
	}
}
