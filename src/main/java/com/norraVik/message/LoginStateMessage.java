package com.norraVik.message;

import android.os.Bundle;

/**
 * Type 12: the background service's sign-in state (0 offline, 1 connecting, 2 reconnecting,
 * 3 online). The service sends it to the screens on every change and when a screen asks with
 * this type.
 */
public class LoginStateMessage extends BaseMessage {
	public static final int TYPE = 12;

	private LoginStateMessage(Bundle data) {
		super(TYPE, data);
	}

	public static LoginStateMessage create(int state) {
		LoginStateMessage msg = new LoginStateMessage(null);
		msg.m_data.putInt("state", state);
		return msg;
	}

	public static LoginStateMessage parse(Bundle data) {
		return new LoginStateMessage(data);
	}

	public int getState() {
		return m_data.getInt("state");
	}
}
