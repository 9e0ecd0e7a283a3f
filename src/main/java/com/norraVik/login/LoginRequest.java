package com.norraVik.login;

/**
 * One sign-in asked of the background service: the account and password sent to the server,
 * the name typed on the login screen, and whether it is an SMS sign-in or a sign-in the service
 * makes by itself in the background (a reconnect).
 */
public class LoginRequest {
	private final String m_account;
	private final String m_password;
	private final String m_userName;
	private final boolean m_smsLogin;
	private final boolean m_background;

	public LoginRequest(String account, String password, String userName, boolean smsLogin,
			boolean background) {
		m_account = account;
		m_password = password;
		m_userName = userName != null ? userName : account;
		m_smsLogin = smsLogin;
		m_background = background;
	}

	public String getAccount() {
		return m_account;
	}

	public String getPassword() {
		return m_password;
	}

	public String getUserName() {
		return m_userName;
	}

	public boolean isSmsLogin() {
		return m_smsLogin;
	}

	public boolean isBackground() {
		return m_background;
	}
}
