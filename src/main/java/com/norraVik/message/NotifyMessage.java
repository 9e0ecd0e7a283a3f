package com.norraVik.message;

import android.os.Bundle;

/**
 * Type 6: notices between the screens and the background service, told apart by sub-type
 * (0 signed in, 1 already signed in, 2 sign-in refused, 3 put out by a sign-in elsewhere,
 * 7 close the service, 8 in background, 10 foreground state, 11/12 log out, 13 the recent-chat
 * list is showing, 15/16 notifications). The one flag a sub-type carries (online, hidden,
 * weather visible, SMS verification needed) is kept in "data".
 */
public class NotifyMessage extends BaseMessage {
	public static final int TYPE = 6;

	private NotifyMessage(Bundle data) {
		super(TYPE, data);
	}

	public static NotifyMessage create(int subType) {
		NotifyMessage msg = new NotifyMessage(null);
		msg.setSubType(subType);
		return msg;
	}

	public static NotifyMessage parse(Bundle data) {
		return new NotifyMessage(data);
	}

	public void setData(Boolean flag) {
		m_data.putBoolean("data", flag);
	}

	public void setOnline(boolean online) {
		setData(online);
	}

	public boolean isOnline() {
		return m_data.getBoolean("data");
	}

	public void setWeatherVisible(boolean visible) {
		setData(visible);
	}

	public boolean isHidden() {
		return m_data.getBoolean("data");
	}

	public boolean isNeedSMSVerify() {
		return m_data.getBoolean("data");
	}

	public void setAccount(String account) {
		m_data.putString("account", account);
	}

	public String getAccount() {
		return m_data.getString("account");
	}

	public void setPassword(String password) {
		m_data.putString("password", password);
	}

	public void setToken(String token) {
		m_data.putString("token", token);
	}

	public String getToken() {
		return m_data.getString("token");
	}

	/** The text of why: a refused sign-in (sub-type 2) or a kick-out (sub-type 3). */
	public void setError(String error) {
		m_data.putString("error", error);
	}

	public String getError() {
		return m_data.getString("error");
	}
}
