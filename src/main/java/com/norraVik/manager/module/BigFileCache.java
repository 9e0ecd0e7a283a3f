package com.norraVik.manager.module;

import com.photopicker.model.Photo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Large objects (photo lists, selections, launch data) handed from one screen to the next
 * through memory instead of intent extras, keyed by name; clear() drops them all.
 * <p>
 * The album picker's state (PhotoAlbumActivity, PhotoSelectActivity, PhotoPreviewActivity): its
 * mode (0 for a chat, 3 back to the screen that opened it), how many may be picked, whom the
 * picks are for (a from type and hash key, with a chat's name), the pictures of the album
 * opened, the paths picked in order, and those handed over by onSelectDone.
 */
public class BigFileCache {
	/** The picks become the background of the chat hashKey (ChatBackgroundSettingView). */
	public static final int FROM_CHAT_BACKGROUND = 1;

	private final Map<String, Object> m_items = new HashMap<String, Object>();
	private int m_selectMode = 0;
	private int m_maxChooseNum = 9;
	private int m_fromType = 0;
	private String m_hashKey = null;
	private String m_chatName = null;
	private final List<Photo> m_albumPhotos = new ArrayList<Photo>();
	private final List<String> m_selectedPhotos = new ArrayList<String>();
	private final List<String> m_donePhotos = new ArrayList<String>();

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

	public synchronized void setSelectMode(int mode) {
		m_selectMode = mode;
	}

	public synchronized int getSelectMode() {
		return m_selectMode;
	}

	public synchronized void setMaxChooseNum(int max) {
		m_maxChooseNum = max;
	}

	public synchronized int getMaxChooseNum() {
		return m_maxChooseNum;
	}

	/** Whom the picks are for: a from type, a hash key and (a chat's) name; the last picks are dropped. */
	public synchronized void setFrom(int fromType, String hashKey, String chatName) {
		m_fromType = fromType;
		m_hashKey = hashKey;
		m_chatName = chatName;
		m_selectedPhotos.clear();
		m_donePhotos.clear();
	}

	public synchronized int getFromType() {
		return m_fromType;
	}

	public synchronized String getHashKey() {
		return m_hashKey;
	}

	/** [0] the chat's hash key, [1] its name. */
	public synchronized String[] getChatHashKeyAndName() {
		return new String[] { m_hashKey, m_chatName };
	}

	public synchronized List<Photo> getAlbumPhotos() {
		return m_albumPhotos;
	}

	/** The paths picked, in the order picked. */
	public synchronized List<String> getSelectedPhotos() {
		return m_selectedPhotos;
	}

	/** The picks are done: they are handed over (getDonePhotos) before the selection is cleared. */
	public synchronized void onSelectDone() {
		m_donePhotos.clear();
		m_donePhotos.addAll(m_selectedPhotos);
	}

	public synchronized List<String> getDonePhotos() {
		return new ArrayList<String>(m_donePhotos);
	}

	// ---- what the chat hands to the photo screens ----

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
