package com.norraVik.message;

import android.os.Bundle;

/** Type 0: signs the last account in again with its stored session, without the login screen. */
public class AutoLoginMessage extends BaseMessage {
	public static final int TYPE = 0;

	private AutoLoginMessage(Bundle data) {
		super(TYPE, data);
	}

	public static AutoLoginMessage obtain() {
		return new AutoLoginMessage(null);
	}

	public static AutoLoginMessage parse(Bundle data) {
		return new AutoLoginMessage(data);
	}

	public void setClassName(String className) {
		m_data.putString("className", className);
	}

	public void setAccount(String account) {
		m_data.putString("account", account);
	}

	public String getAccount() {
		return m_data.getString("account");
	}

	public void setSessionId(String sessionId) {
		m_data.putString("sessionId", sessionId);
	}
}
