package com.norraVik.message;

import android.os.Bundle;

/**
 * Type 50004: a screen (the client named key, its class name) has changed contacts and asks the
 * background service to save them; the service answers every screen with a ContactSyncMessage,
 * the asking one last.
 */
public class SessionSyncMessage extends BaseMessage {
	public static final int TYPE = 50004;

	private SessionSyncMessage(Bundle data) {
		super(TYPE, data);
	}

	public static SessionSyncMessage create(String key) {
		SessionSyncMessage msg = new SessionSyncMessage(null);
		msg.m_data.putString("key", key);
		return msg;
	}

	public static SessionSyncMessage parse(Bundle data) {
		return new SessionSyncMessage(data);
	}

	/** Class name of the asking screen. */
	public String getKey() {
		return m_data.getString("key");
	}
}
