package com.norraVik.message;

import android.os.Bundle;

import com.norraVik.model.ChatMessage;

/**
 * Type 16: one-to-one text chat messages between the chat screen and the background service, for
 * the chat of a hash key ("0_<uid>"), with the messages concerned (id, time, text, from self).
 * From the screen, by sub-type: 0 send the message, 1 the chat is open: send me the messages you
 * hold of it. From the service: 2 the server took the message, 3 it could not be sent (getError
 * says why), 4 messages arrived for the signed-in user, 5 the messages held of the chat, oldest
 * first.
 */
public class ChatTextMessage extends BaseMessage {
	public static final int TYPE = 16;

	public static final int SUB_SEND = 0;
	public static final int SUB_LOAD = 1;
	public static final int SUB_SENT = 2;
	public static final int SUB_FAILED = 3;
	public static final int SUB_RECEIVED = 4;
	public static final int SUB_HISTORY = 5;

	private ChatTextMessage(Bundle data) {
		super(TYPE, data);
	}

	public static ChatTextMessage create(int subType, String hashKey) {
		ChatTextMessage msg = new ChatTextMessage(null);
		msg.setSubType(subType);
		msg.m_data.putString("hashKey", hashKey);
		return msg;
	}

	/** The screen sends message to the chat hashKey. */
	public static ChatTextMessage createSend(String hashKey, ChatMessage message) {
		ChatTextMessage msg = create(SUB_SEND, hashKey);
		msg.addMessage(message);
		return msg;
	}

	/** The service tells the screens that message of the chat hashKey could not be sent. */
	public static ChatTextMessage createFailed(String hashKey, ChatMessage message, String error) {
		ChatTextMessage msg = create(SUB_FAILED, hashKey);
		msg.addMessage(message);
		msg.m_data.putString("error", error);
		return msg;
	}

	public static ChatTextMessage parse(Bundle data) {
		return new ChatTextMessage(data);
	}

	public String getHashKey() {
		return m_data.getString("hashKey");
	}

	/** Why a message could not be sent (sub-type 3); empty otherwise. */
	public String getError() {
		return m_data.getString("error", "");
	}

	/** Appends a message: its id, time, text and whether the user sent it. */
	public void addMessage(ChatMessage message) {
		int count = getMessageCount();
		Bundle data = new Bundle();
		data.putString("id", message.getId());
		data.putLong("time", message.getTime());
		data.putString("text", message.getContent());
		data.putBoolean("fromSelf", message.isFromSelf());
		m_data.putBundle("message" + count, data);
		m_data.putInt("count", count + 1);
	}

	public int getMessageCount() {
		return m_data.getInt("count", 0);
	}

	/**
	 * A new ChatMessage of the message at index, null when the message has fewer. One the user
	 * sent is SEND_OK in sub-types 2, 4 and 5, SEND_FAILED in 3 and SEND_PENDING in 0.
	 */
	public ChatMessage getMessage(int index) {
		Bundle data = m_data.getBundle("message" + index);
		if (data == null) {
			return null;
		}
		ChatMessage message = new ChatMessage(data.getString("id"), data.getLong("time"));
		message.setContent(data.getString("text"));
		message.setFromSelf(data.getBoolean("fromSelf"));
		if (getSubType() == SUB_SEND) {
			message.setSendState(ChatMessage.SEND_PENDING);
		} else if (getSubType() == SUB_FAILED) {
			message.setSendState(ChatMessage.SEND_FAILED);
		}
		return message;
	}
}
