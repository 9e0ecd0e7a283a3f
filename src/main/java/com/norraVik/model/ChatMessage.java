package com.norraVik.model;

/**
 * One chat message: its id, when it was sent (milliseconds since the epoch) and whether the user
 * has read it. A message the user sent also has a send state: on its way, taken by the server, or
 * not sent.
 */
public class ChatMessage {
	/** Send state: the server has the message (also the state of every message that arrived). */
	public static final int SEND_OK = 0;
	/** Send state: handed to the background service, the server's ack not yet come. */
	public static final int SEND_PENDING = 1;
	/** Send state: the message could not be sent. */
	public static final int SEND_FAILED = 2;

	private final String m_id;
	private final long m_time;
	private boolean m_read = false;
	private String m_content = null;
	private boolean m_fromSelf = false;
	private int m_sendState = SEND_OK;

	public ChatMessage(String id, long time) {
		m_id = id;
		m_time = time;
	}

	public String getId() {
		return m_id;
	}

	/** Send time in milliseconds since the epoch. */
	public long getTime() {
		return m_time;
	}

	public boolean isRead() {
		return m_read;
	}

	public void setRead(boolean read) {
		m_read = read;
	}

	public String getContent() {
		return m_content;
	}

	public void setContent(String content) {
		m_content = content;
	}

	/** True for a message the signed-in user sent. */
	public boolean isFromSelf() {
		return m_fromSelf;
	}

	public void setFromSelf(boolean fromSelf) {
		m_fromSelf = fromSelf;
	}

	public int getSendState() {
		return m_sendState;
	}

	public void setSendState(int sendState) {
		m_sendState = sendState;
	}
}
