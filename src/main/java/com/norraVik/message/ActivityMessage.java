package com.norraVik.message;

import android.os.Bundle;

import com.norraVik.model.ChatMessage;

import java.util.ArrayList;

/**
 * Type 2: what a screen tells the background service about the chat it shows, by sub-type,
 * with the chat messages it concerns.
 */
public class ActivityMessage extends BaseMessage {
	public static final int TYPE = 2;

	private ChatMessage[] m_messages = new ChatMessage[0];

	private ActivityMessage(Bundle data) {
		super(TYPE, data);
	}

	public static ActivityMessage create(int subType) {
		ActivityMessage msg = new ActivityMessage(null);
		msg.setSubType(subType);
		return msg;
	}

	public static ActivityMessage createDefault() {
		return create(0);
	}

	public static ActivityMessage parse(Bundle data) {
		return new ActivityMessage(data);
	}

	/** Whether the chat screen is left through back (true) or only paused. */
	public static ActivityMessage build(boolean isBack) {
		ActivityMessage msg = create(27);
		msg.m_data.putBoolean("isBack", isBack);
		return msg;
	}

	public void setHashKey(String hashKey) {
		m_data.putString("hashKey", hashKey);
	}

	/** The hash key of the chat the message is about, null when it names none. */
	public String getHashKey() {
		return m_data.getString("hashKey");
	}

	/** The id of the message a request is about (e.g. the voice message to put in words). */
	public void setFingerPrint(String fingerPrint) {
		m_data.putString("fingerPrint", fingerPrint);
	}

	public String getFingerPrint() {
		return m_data.getString("fingerPrint");
	}

	/** The hash keys of the people a request is about (e.g. the members of a discussion group). */
	public void setMembers(ArrayList<String> members) {
		m_data.putStringArrayList("members", new ArrayList<String>(members));
	}

	/** The members set by setMembers; empty when none. */
	public ArrayList<String> getMembers() {
		ArrayList<String> members = m_data.getStringArrayList("members");
		return members != null ? members : new ArrayList<String>();
	}

	public void setMessageCount(int count) {
		m_messages = new ChatMessage[count];
	}

	public void setMessage(int index, ChatMessage message) {
		m_messages[index] = message;
		ArrayList<String> ids = new ArrayList<String>();
		for (ChatMessage m : m_messages) {
			if (m != null) {
				ids.add(m.getId());
			}
		}
		m_data.putStringArrayList("messageIds", ids);
	}

	/** Sub-type 1302: the picture files of the chat hashKey a picture preview shows (setFileList). */
	public static ActivityMessage newFileListMessage(String hashKey) {
		ActivityMessage msg = create(1302);
		msg.setHashKey(hashKey);
		return msg;
	}

	public void setFileList(ArrayList<String> files) {
		m_data.putStringArrayList("fileList", files);
	}
}
