package com.norraVik.model.group;

/** A group as the chat sends to it: the id its messages go out from (the account or a role). */
public class GroupInfo {
	private final String m_senderId;

	public GroupInfo(String senderId) {
		m_senderId = senderId;
	}

	public String getSenderId() {
		return m_senderId;
	}
}
