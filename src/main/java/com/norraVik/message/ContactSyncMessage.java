package com.norraVik.message;

import android.os.Bundle;

/**
 * Type 50005, from the background service to the screens: the contacts are saved, and the screen
 * whose class name is the key reloads them. Every screen gets one message per joined screen and
 * acts on the one that names it.
 */
public class ContactSyncMessage extends BaseMessage {
	public static final int TYPE = 50005;

	private ContactSyncMessage(Bundle data) {
		super(TYPE, data);
	}

	public static ContactSyncMessage create(String key) {
		ContactSyncMessage msg = new ContactSyncMessage(null);
		msg.m_data.putString("key", key);
		return msg;
	}

	public static ContactSyncMessage parse(Bundle data) {
		return new ContactSyncMessage(data);
	}

	/** Class name of the screen that is to reload the contacts. */
	public String getKey() {
		return m_data.getString("key");
	}
}
