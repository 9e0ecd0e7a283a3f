package com.norraVik.cache;

import com.norraVik.manager.ContactStore;
import com.norraVik.objects.User;

import java.util.List;

/**
 * Whether the signed-in user's red packet list, in the user's record in the ContactStore, has
 * come from the server.
 */
public class RedPacketCache {
	private boolean m_loaded = false;

	/**
	 * Looks for the red packet list of the signed-in user in the store. Without a signed-in user,
	 * or before the server has sent the list, the cache is not loaded.
	 */
	public synchronized void load(ContactStore store) {
		User self = store.getSelf();
		List<String> list = self != null ? self.getRedPacketList() : null;
		m_loaded = list != null;
	}

	/** True when the last load found the server's list. */
	public synchronized boolean isLoaded() {
		return m_loaded;
	}

	public synchronized void clear() {
		m_loaded = false;
	}
}
