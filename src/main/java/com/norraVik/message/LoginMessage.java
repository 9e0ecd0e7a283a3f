package com.norraVik.message;

import android.os.Bundle;

/** Type 5: a screen asks the background service to sign an account in. */
public class LoginMessage extends BaseMessage {
	public static final int TYPE = 5;

	private LoginMessage(Bundle data) {
		super(TYPE, data);
	}

	public static LoginMessage obtain() {
		return new LoginMessage(null);
	}

	public static LoginMessage parse(Bundle data) {
		return new LoginMessage(data);
	}

	public void setAccount(String account) {
		m_data.putString("account", account);
	}

	public String getAccount() {
		return m_data.getString("account");
	}

	/** The name typed on the login screen; the account unless set apart. */
	public String getUserName() {
		return m_data.getString("userName", getAccount());
	}

	public void setPassword(String password) {
		m_data.putString("password", password);
	}

	public String getPassword() {
		return m_data.getString("password");
	}

	public void setActivityName(String name) {
		m_data.putString("activityName", name);
	}

	public boolean isForceLogin() {
		return m_data.getBoolean("forceLogin");
	}
}
