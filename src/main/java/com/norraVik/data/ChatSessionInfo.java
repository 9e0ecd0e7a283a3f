package com.norraVik.data;

import android.content.Context;

import com.norraVik.manager.QuoteManager;
import com.norraVik.model.PhotoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What the chat screen keeps between its visits, in the app process: the chat it shows (its hash
 * key and a session id for this opening), the unsent draft of each chat by hash key, and a
 * request to put the input footer back to its first mode on the next resume.
 *
 * Leaving the chat goes clearCurrent (the screen no longer takes the chat's incoming messages),
 * then the pause that saves the draft under the still-known hash key, then release (no chat is
 * shown). close drops everything, for a change of account.
 */
public class ChatSessionInfo {
	private final Map<String, Draft> m_drafts = new HashMap<String, Draft>();
	private String m_currentHashKey = null;
	private int m_sessionId = 0;
	private int m_lastSessionId = 0;
	private boolean m_needResetFoot = false;
	private PhotoInfo m_latestPhoto = null;
	private final QuoteManager m_quoteMgr = new QuoteManager();

	public ChatSessionInfo(Context context) {
	}

	/**
	 * Makes hashKey the chat on screen, with a new session id.
	 */
	public synchronized void setCurrent(String hashKey) {
		m_currentHashKey = hashKey;
		m_lastSessionId++;
		m_sessionId = m_lastSessionId;
	}

	/** Hash key of the chat on screen, or null. */
	public synchronized String getCurrentHashKey() {
		return m_currentHashKey;
	}

	/** Id of the current opening of the chat, 0 when none is taking messages. */
	public synchronized int getSessionId() {
		return m_sessionId;
	}

	/** Whether a chat is still known as the last one shown (not released). */
	public synchronized boolean isValid() {
		return m_currentHashKey != null;
	}

	/** Hash key of the last chat shown, or null. */
	public synchronized String getLastChatId() {
		return m_currentHashKey;
	}

	/**
	 * The screen stops taking the chat's messages; the hash key stays until release.
	 */
	public synchronized void clearCurrent() {
		m_sessionId = 0;
	}

	/**
	 * No chat is on screen any more. Drafts stay for the next visit.
	 */
	public synchronized void release() {
		m_sessionId = 0;
		m_currentHashKey = null;
	}

	public synchronized boolean isNeedResetFoot() {
		return m_needResetFoot;
	}

	public synchronized void setNeedResetFoot(boolean needResetFoot) {
		m_needResetFoot = needResetFoot;
	}

	/** The token of the chat's opening, handed to the screens it opens (its session id). */
	public synchronized String getLaunchToken() {
		return String.valueOf(m_sessionId);
	}

	/** Whether the chat on screen is frozen; the server freezes no chat. */
	public synchronized boolean isFrozen() {
		return false;
	}

	/** The newest picture of the device the chat offered to send, or null. */
	public synchronized PhotoInfo getLatestPhoto() {
		return m_latestPhoto;
	}

	public synchronized void setLatestPhoto(PhotoInfo latestPhoto) {
		m_latestPhoto = latestPhoto;
	}

	/** The quotes of the chat input. */
	public QuoteManager getQuoteMgr() {
		return m_quoteMgr;
	}

	/**
	 * Keeps draft for the chat hashKey; a null or empty draft removes it. Ignored without a key.
	 */
	public synchronized void setDraft(String hashKey, Draft draft) {
		if (hashKey == null) {
			return;
		}
		if (draft == null || draft.getContent().length() == 0) {
			m_drafts.remove(hashKey);
		} else {
			m_drafts.put(hashKey, draft);
		}
	}

	/** The draft kept for hashKey, or null. */
	public synchronized Draft getDraft(String hashKey) {
		return hashKey == null ? null : m_drafts.get(hashKey);
	}

	/**
	 * Forgets the chat on screen, every draft and the footer request.
	 */
	public synchronized void close() {
		m_drafts.clear();
		m_currentHashKey = null;
		m_sessionId = 0;
		m_needResetFoot = false;
	}
}
