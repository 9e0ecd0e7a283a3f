package com.norraVik.cache;

import com.norraVik.manager.ContactStore;
import com.norraVik.objects.ChatSessionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The recent-chat list: one item per chat (by hash key) with the name and avatar the list shows,
 * the last message's text and time, and how many messages are unread.
 */
public class RecentList {

	/** One chat of the list. */
	public static class Item implements Serializable {
		private static final long serialVersionUID = 1L;

		private final String m_hashKey;
		private String m_name = "";
		private String m_avatarUrl = "";
		private String m_lastText = "";
		private long m_time = 0;
		private int m_unread = 0;

		public Item(String hashKey) {
			m_hashKey = hashKey;
		}

		public String getHashKey() {
			return m_hashKey;
		}

		public String getName() {
			return m_name;
		}

		public String getAvatarUrl() {
			return m_avatarUrl;
		}

		public String getLastText() {
			return m_lastText;
		}

		/** Time of the last message, milliseconds since the epoch. */
		public long getTime() {
			return m_time;
		}

		public int getUnread() {
			return m_unread;
		}
	}

	private final HashMap<String, Item> m_items = new HashMap<String, Item>();

	/**
	 * A message of the chat hashKey: the chat's item gets its text and time, and one more unread
	 * message unless the user sent it (fromSelf). The item is made when missing, with the name and
	 * avatar of the store's object.
	 */
	public synchronized Item addMessage(ContactStore store, String hashKey, String text, long time, boolean fromSelf) {
		Item item = m_items.get(hashKey);
		if (item == null) {
			item = new Item(hashKey);
			m_items.put(hashKey, item);
			update(store, hashKey);
		}
		item.m_lastText = text != null ? text : "";
		item.m_time = time;
		item.m_unread = fromSelf ? 0 : item.m_unread + 1;
		return item;
	}

	/**
	 * Takes the name (an alias when the user gave one) and avatar of the chat's item again from
	 * the store's object. False when the list has no item for the chat or the store no object.
	 */
	public synchronized boolean update(ContactStore store, String hashKey) {
		Item item = m_items.get(hashKey);
		ChatSessionUtil<?> object = store.getObject(hashKey);
		if (item == null || object == null) {
			return false;
		}
		item.m_name = object.getDisplayName();
		item.m_avatarUrl = object.getAvatarUrl();
		return true;
	}

	/** The user has read the chat. */
	public synchronized void markRead(String hashKey) {
		Item item = m_items.get(hashKey);
		if (item != null) {
			item.m_unread = 0;
		}
	}

	public synchronized Item get(String hashKey) {
		return m_items.get(hashKey);
	}

	public synchronized void remove(String hashKey) {
		m_items.remove(hashKey);
	}

	/** The items, newest first. */
	public synchronized ArrayList<Item> getItems() {
		ArrayList<Item> items = new ArrayList<Item>(m_items.values());
		Collections.sort(items, new Comparator<Item>() {
			@Override
			public int compare(Item a, Item b) {
				return Long.compare(b.m_time, a.m_time);
			}
		});
		return items;
	}

	/** The items by hash key, for saving. */
	public synchronized HashMap<String, Item> copyItems() {
		return new HashMap<String, Item>(m_items);
	}

	/** Replaces every item by the loaded ones. */
	public synchronized void setItems(Map<String, Item> items) {
		m_items.clear();
		if (items != null) {
			m_items.putAll(items);
		}
	}

	public synchronized void clear() {
		m_items.clear();
	}
}
