package com.norraVik.model;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.MainApp;
import com.zallarix.implayer.R;

import java.util.UUID;

/**
 * One chat message: its id, when it was sent (milliseconds since the epoch) and whether the user
 * has read it. A message the user sent also has a send state: on its way, taken by the server, or
 * not sent.
 * <p>
 * Its kind says what it holds: a text (the content), a picture or a file (the local path; a
 * file's name is the content), a voice clip (the local path; extra its length in seconds) or
 * merged messages (the content their abstract, name their title, extra the address of the whole).
 * In a group chat the sender's name comes with each message of another member.
 */
public class ChatMessage implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public static final int KIND_TEXT = 0;
	public static final int KIND_IMAGE = 1;
	public static final int KIND_FILE = 2;
	public static final int KIND_VOICE = 3;
	public static final int KIND_MERGE = 4;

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
	private int m_kind = KIND_TEXT;
	private String m_path = null;
	private String m_name = null;
	private String m_extra = null;
	private String m_sender = null;
	private String m_fromId = null;
	private boolean m_rich = false;

	public ChatMessage(String id, long time) {
		m_id = id;
		m_time = time;
	}

	/** A message of now with a new id, as the chat input makes them. */
	public ChatMessage(MainApp app) {
		this(UUID.randomUUID().toString(), System.currentTimeMillis());
	}

	/** The id the message goes out from: the user's, or the one a group is answered from. */
	public void setFromId(String fromId) {
		m_fromId = fromId;
	}

	/** Whether the content is rich (built by buildRichContent for a text message to a phone). */
	public void setRich(boolean rich) {
		m_rich = rich;
	}

	/** The text as a phone's text message takes it: each face as its name in words. */
	public static String buildRichContent(BaseActivity act, String text) {
		return text.replaceAll("@!#1&[\\w\\$\\#\\=\\.\\-]+#!@", "[" + act.getString(R.string.face) + "]");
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

	public int getKind() {
		return m_kind;
	}

	public void setKind(int kind) {
		m_kind = kind;
	}

	/** The local file of a picture, file or voice clip. */
	public String getPath() {
		return m_path;
	}

	public void setPath(String path) {
		m_path = path;
	}

	/** The title of merged messages. */
	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	/** A voice clip's seconds, the address of merged messages. */
	public String getExtra() {
		return m_extra;
	}

	public void setExtra(String extra) {
		m_extra = extra;
	}

	/** Name of the group member who sent it; null for one-to-one chats and own messages. */
	public String getSender() {
		return m_sender;
	}

	public void setSender(String sender) {
		m_sender = sender;
	}
}
