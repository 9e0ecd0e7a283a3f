package com.norraVik.cache;

/**
 * What the background service keeps in memory of the signed-in user's messages: the recent-chat
 * list, the chats' messages (ChatHistory) and whether the red packets have come. The storage CacheLoader saves and
 * loads the recent-chat list.
 */
public class MessageCache {
	private final RecentList m_recentList = new RecentList();
	private final RedPacketCache m_redPacketCache = new RedPacketCache();
	private final ChatHistory m_chatHistory = new ChatHistory();

	public RecentList getRecentList() {
		return m_recentList;
	}

	public RedPacketCache getRedPacketCache() {
		return m_redPacketCache;
	}

	public ChatHistory getChatHistory() {
		return m_chatHistory;
	}

	/** Forgets everything, for a change of user or the app going to the background. */
	public void clear() {
		m_recentList.clear();
		m_redPacketCache.clear();
		m_chatHistory.clear();
	}
}
