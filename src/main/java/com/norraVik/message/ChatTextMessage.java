package com.norraVik.message;

import android.os.Bundle;

import com.norraVik.cache.RecentList;
import com.norraVik.model.ChatMessage;
import com.norraVik.model.ReportInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Type 16: chat messages between the chat screens and the background service, for the chat of a
 * hash key (a user "0_<uid>" or a group, e.g. "3_g5"), with the messages concerned (id, time,
 * kind, text, file, sender, from self). From the screen, by sub-type: 0 send the message, 1 the
 * chat is open: send me the messages you hold of it. From the service: 2 the server took the
 * message, 3 it could not be sent (getError says why), 4 messages arrived for the signed-in user,
 * 5 the messages held of the chat, oldest first; from the screen, 12 a message arrived to the chat
 * on screen: the chat is read.
 * <p>
 * Both ways, with the answer in the same sub-type: 6 the members of a group chat (keys and
 * names), 7 the recent chats, 8 empty the chat's history, 9 the words of a voice message (its id
 * in the text; the answer's text, or getError), 10 the roaming days (getNumber; -1 asks), 11 a
 * report (getReport). An answer that failed has getError.
 */
public class ChatTextMessage extends BaseMessage {
	public static final int TYPE = 16;

	public static final int SUB_SEND = 0;
	public static final int SUB_LOAD = 1;
	public static final int SUB_SENT = 2;
	public static final int SUB_FAILED = 3;
	public static final int SUB_RECEIVED = 4;
	public static final int SUB_HISTORY = 5;
	public static final int SUB_MEMBERS = 6;
	public static final int SUB_RECENT = 7;
	public static final int SUB_CLEAR = 8;
	public static final int SUB_TRANSLATE = 9;
	public static final int SUB_ROAM = 10;
	public static final int SUB_REPORT = 11;
	public static final int SUB_READ = 12;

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
		data.putInt("kind", message.getKind());
		data.putString("path", message.getPath());
		data.putString("name", message.getName());
		data.putString("extra", message.getExtra());
		data.putString("sender", message.getSender());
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
		message.setKind(data.getInt("kind"));
		message.setPath(data.getString("path"));
		message.setName(data.getString("name"));
		message.setExtra(data.getString("extra"));
		message.setSender(data.getString("sender"));
		if (getSubType() == SUB_SEND) {
			message.setSendState(ChatMessage.SEND_PENDING);
		} else if (getSubType() == SUB_FAILED) {
			message.setSendState(ChatMessage.SEND_FAILED);
		}
		return message;
	}

	public ChatTextMessage setError(String error) {
		m_data.putString("error", error);
		return this;
	}

	/** A text the sub-type carries (a voice message's id or words, a report's description). */
	public ChatTextMessage setText(String text) {
		m_data.putString("text", text);
		return this;
	}

	public String getText() {
		return m_data.getString("text", "");
	}

	public ChatTextMessage setNumber(int number) {
		m_data.putInt("number", number);
		return this;
	}

	public int getNumber() {
		return m_data.getInt("number", -1);
	}

	/** The members of a group chat, hash key to name, in the group's order. */
	public void setMembers(ArrayList<String> keys, ArrayList<String> names) {
		m_data.putStringArrayList("memberKeys", keys);
		m_data.putStringArrayList("memberNames", names);
	}

	public Map<String, String> getMembers() {
		Map<String, String> members = new LinkedHashMap<String, String>();
		ArrayList<String> keys = m_data.getStringArrayList("memberKeys");
		ArrayList<String> names = m_data.getStringArrayList("memberNames");
		for (int i = 0; keys != null && names != null && i < keys.size(); i++) {
			members.put(keys.get(i), names.get(i));
		}
		return members;
	}

	public void setRecent(ArrayList<RecentList.Item> items) {
		m_data.putSerializable("recent", items);
	}

	/** The recent chats, newest first. */
	@SuppressWarnings("unchecked")
	public List<RecentList.Item> getRecent() {
		Object items = m_data.getSerializable("recent");
		return items instanceof List ? (List<RecentList.Item>) items : new ArrayList<RecentList.Item>();
	}

	public void setReport(ReportInfo report) {
		m_data.putSerializable("report", report);
	}

	public ReportInfo getReport() {
		return (ReportInfo) m_data.getSerializable("report");
	}
}
