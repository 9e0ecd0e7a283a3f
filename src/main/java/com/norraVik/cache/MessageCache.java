package com.norraVik.cache;

/**
 * What the background service keeps in memory of the signed-in user's messages: the recent-chat
 * list and the red packets. The storage CacheLoader saves and loads the recent-chat list.
 */
public class MessageCache {
	private final RecentList m_recentList = new RecentList();
	private final RedPacketCache m_redPacketCache = new RedPacketCache();

	public RecentList getRecentList() {
		return m_recentList;
	}

	public RedPacketCache getRedPacketCache() {
		return m_redPacketCache;
	}

	/** Forgets everything, for a change of user or the app going to the background. */
	public void clear() {
		m_recentList.clear();
		m_redPacketCache.clear();
	}
}
