package com.norraVik.widget.bar.emotion.model;

import android.net.Uri;

/**
 * A set of emoticons in the face panel, shown perPage to a page: its type (1 the faces), key,
 * name and the icon of its tool button.
 */
public class EmotionPageSet {
	private final int m_type;
	private final String m_hashKey;
	private final String m_name;
	private final Uri m_iconUri;
	private final int m_emotionCount;
	private final int m_perPage;

	public EmotionPageSet(int type, String hashKey, String name, Uri iconUri, int emotionCount, int perPage) {
		m_type = type;
		m_hashKey = hashKey;
		m_name = name;
		m_iconUri = iconUri;
		m_emotionCount = emotionCount;
		m_perPage = perPage;
	}

	public int getType() {
		return m_type;
	}

	public String getHashKey() {
		return m_hashKey;
	}

	public String getName() {
		return m_name;
	}

	public Uri getIconUri() {
		return m_iconUri;
	}

	public int getEmotionCount() {
		return m_emotionCount;
	}

	public int getPerPage() {
		return m_perPage;
	}

	/** At least one page, also when the set is empty. */
	public int getPageCount() {
		return Math.max(1, (m_emotionCount + m_perPage - 1) / m_perPage);
	}

	/** Whether it is the set of the emoticons used last; the panel keeps no such set. */
	public boolean isRecentlyEmotion() {
		return false;
	}

	/** Whether its button marks something new; the panel's sets have nothing new. */
	public boolean isShowRedPoint() {
		return false;
	}

	/** Whether the user may use it; the sets the panel holds are all the user's. */
	public boolean isAuthorized() {
		return true;
	}
}
