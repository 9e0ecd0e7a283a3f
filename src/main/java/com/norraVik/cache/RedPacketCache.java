package com.norraVik.cache;

import com.norraVik.manager.ContactStore;
import com.norraVik.objects.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's red packets (each the server's JSON text of one) while the pay screens
 * use them, taken from the user's record in the ContactStore.
 */
public class RedPacketCache {
	private final ArrayList<String> m_packets = new ArrayList<String>();
	private boolean m_loaded = false;

	/**
	 * Takes the red packet list of the signed-in user from the store. Without a signed-in user, or
	 * before the server has sent the list, the cache is empty and not loaded.
	 */
	public synchronized void load(ContactStore store) {
		m_packets.clear();
		User self = store.getSelf();
		List<String> list = self != null ? self.getRedPacketList() : null;
		m_loaded = list != null;
		if (list != null) {
			m_packets.addAll(list);
		}
	}

	/** True when the last load found the server's list. */
	public synchronized boolean isLoaded() {
		return m_loaded;
	}

	public synchronized List<String> getPackets() {
		return new ArrayList<String>(m_packets);
	}

	public synchronized void clear() {
		m_packets.clear();
		m_loaded = false;
	}
}
