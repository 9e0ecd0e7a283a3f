package com.norraVik.data;

import com.norraVik.model.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The messages the chat screen shows, per chat hash key in the order they came, held in the app
 * process. The background service keeps the chats' history; this is only what the screen has
 * loaded, so release drops every chat that is not on screen any more.
 */
public class ChatCache {
	private final ChatSessionInfo m_sessionInfo;
	private final Map<String, List<ChatMessage>> m_messages = new HashMap<String, List<ChatMessage>>();

	public ChatCache(ChatSessionInfo sessionInfo) {
		m_sessionInfo = sessionInfo;
	}

	/** A copy of the messages of the chat hashKey, oldest first; empty when none are held. */
	public synchronized List<ChatMessage> getMessages(String hashKey) {
		List<ChatMessage> list = m_messages.get(hashKey);
		return list == null ? new ArrayList<ChatMessage>() : new ArrayList<ChatMessage>(list);
	}

	/**
	 * Appends msg to the chat hashKey. Ignored (false) without a key, or when the chat holds a
	 * message with msg's id already.
	 */
	public synchronized boolean addMessage(String hashKey, ChatMessage msg) {
		if (hashKey == null || msg == null || getMessage(hashKey, msg.getId()) != null) {
			return false;
		}
		List<ChatMessage> list = m_messages.get(hashKey);
		if (list == null) {
			list = new ArrayList<ChatMessage>();
			m_messages.put(hashKey, list);
		}
		list.add(msg);
		return true;
	}

	/** Forgets the messages of the chat hashKey. */
	public synchronized void remove(String hashKey) {
		m_messages.remove(hashKey);
	}

	/** The message with id of the chat hashKey, null when it is not held. */
	public synchronized ChatMessage getMessage(String hashKey, String id) {
		List<ChatMessage> list = m_messages.get(hashKey);
		if (list == null || id == null) {
			return null;
		}
		for (ChatMessage msg : list) {
			if (id.equals(msg.getId())) {
				return msg;
			}
		}
		return null;
	}

	/**
	 * Keeps only the chat on screen (the session info's current hash key); after the chat was
	 * left, that is none.
	 */
	public synchronized void release() {
		String current = m_sessionInfo.getCurrentHashKey();
		Iterator<String> keys = m_messages.keySet().iterator();
		while (keys.hasNext()) {
			if (!keys.next().equals(current)) {
				keys.remove();
			}
		}
	}

	/** Marks read every message held of the chats whose keys are not in keep. */
	public synchronized void markReadExcept(Set<String> keep) {
		for (Map.Entry<String, List<ChatMessage>> chat : m_messages.entrySet()) {
			if (!keep.contains(chat.getKey())) {
				for (ChatMessage msg : chat.getValue()) {
					msg.setRead(true);
				}
			}
		}
	}
}
