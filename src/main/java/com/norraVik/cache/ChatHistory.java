package com.norraVik.cache;

import com.norraVik.model.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The chats' messages the background service holds for the screens, per chat hash key, oldest
 * first: the ones that arrived for the user and the user's own that the server took, the last
 * MAX_PER_CHAT of a chat. A chat screen that opens gets its chat's from here, so a message that
 * came while no chat screen was open is not lost. The history is one user's: another user's
 * sign-in empties it (setUser). The CacheLoader keeps it in the user's folder.
 */
public class ChatHistory {
	public static final int MAX_PER_CHAT = 200;

	private final HashMap<String, List<ChatMessage>> m_chats = new HashMap<String, List<ChatMessage>>();
	private int m_uid = -1;

	/** The history is of the user uid from now on; it is emptied when that is another user. */
	public synchronized void setUser(int uid) {
		if (uid != m_uid) {
			m_chats.clear();
			m_uid = uid;
		}
	}

	/**
	 * Appends msg to the chat hashKey, dropping the chat's oldest beyond MAX_PER_CHAT. False, and
	 * nothing added, when the chat holds a message with msg's id already.
	 */
	public synchronized boolean add(String hashKey, ChatMessage msg) {
		List<ChatMessage> list = m_chats.get(hashKey);
		if (list == null) {
			list = new ArrayList<ChatMessage>();
			m_chats.put(hashKey, list);
		}
		for (ChatMessage held : list) {
			if (held.getId().equals(msg.getId())) {
				return false;
			}
		}
		list.add(msg);
		if (list.size() > MAX_PER_CHAT) {
			list.remove(0);
		}
		return true;
	}

	/** A copy of the chat's messages, oldest first; empty when none are held. */
	public synchronized List<ChatMessage> get(String hashKey) {
		List<ChatMessage> list = m_chats.get(hashKey);
		return list == null ? new ArrayList<ChatMessage>() : new ArrayList<ChatMessage>(list);
	}

	/** Forgets the chat's messages. */
	public synchronized void remove(String hashKey) {
		m_chats.remove(hashKey);
	}

	/** Every chat's messages by hash key, for saving. */
	public synchronized HashMap<String, List<ChatMessage>> copyChats() {
		HashMap<String, List<ChatMessage>> copy = new HashMap<String, List<ChatMessage>>();
		for (java.util.Map.Entry<String, List<ChatMessage>> chat : m_chats.entrySet()) {
			copy.put(chat.getKey(), new ArrayList<ChatMessage>(chat.getValue()));
		}
		return copy;
	}

	/** The history of the user uid becomes the loaded chats. */
	public synchronized void setChats(int uid, java.util.Map<String, List<ChatMessage>> chats) {
		m_uid = uid;
		m_chats.clear();
		m_chats.putAll(chats);
	}

	public synchronized void clear() {
		m_chats.clear();
	}
}
