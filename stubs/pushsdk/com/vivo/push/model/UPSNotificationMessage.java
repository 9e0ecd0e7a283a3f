// Stand-in for the Vivo push SDK (not served): a notice the user tapped.
package com.vivo.push.model;

public class UPSNotificationMessage {
	private final long m_msgId;
	private final String m_skipContent;

	public UPSNotificationMessage(long msgId, String skipContent) {
		m_msgId = msgId;
		m_skipContent = skipContent;
	}

	public long getMsgId() {
		return m_msgId;
	}

	public String getSkipContent() {
		return m_skipContent;
	}
}
