package com.norraVik.manager.module;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Large objects (photo lists, selections, launch data) handed from one screen to the next
 * through memory instead of intent extras, keyed by name; clear() drops them all.
 */
public class BigFileCache {
	private final Map<String, Object> m_items = new HashMap<String, Object>();

	public synchronized void put(String name, Object item) {
		m_items.put(name, item);
	}

	/** The item put under name, null when there is none. */
	public synchronized Object get(String name) {
		return m_items.get(name);
	}

	public synchronized void clear() {
		m_items.clear();
	}

	// ---- what the chat hands to the photo screens (issue 12) ----

	/** The chat (hash key) the photo screens were opened from, and the token of its opening. */
	public void setLaunchInfo(String sessionKey, String launchToken) {
		put("launchSessionKey", sessionKey);
		put("launchToken", launchToken);
	}

	public void setPhotos(List<?> photos) {
		put("photos", photos);
	}

	public void setGroupName(String groupName) {
		put("groupName", groupName);
	}

	public void setSelectedIndex(int index) {
		put("selectedIndex", index);
	}

	public void setSelectedPhoto(Object photo) {
		put("selectedPhoto", photo);
	}
}
