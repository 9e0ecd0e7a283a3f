package com.norraVik.message;

import android.os.Bundle;

import com.norraVik.core.CoService;

/** Type 0: signs the last account in again with its stored session, without the login screen. */
public class AutoLoginMessage extends BaseMessage {
	public static final int TYPE = 0;
	/** Sub-type of the service's answer that no new sign-in was made. */
	public static final int SUB_RESET = 1;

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

	public String getPassword() {
		return m_data.getString("password");
	}

	public boolean isSmsLogin() {
		return m_data.getBoolean("smsLogin");
	}

	/** The screen's last try: the sign-in is made even if the service seems signed in. */
	public boolean isLastAutoLogin() {
		return m_data.getBoolean("lastAutoLogin");
	}

	/**
	 * Tells the screens (sub-type SUB_RESET) that the service made no new sign-in for their
	 * request because it is signed in or signing in already.
	 */
	public static void sendReset(CoService service) {
		AutoLoginMessage msg = new AutoLoginMessage(null);
		msg.setSubType(SUB_RESET);
		service.sendObject(msg);
	}
}
