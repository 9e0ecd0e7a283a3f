package com.norraVik.message;

import android.os.Bundle;

/**
 * Type 8: the account's password and mail requests between the screens and the background
 * service, by sub-type: 0 change the password (signed in: old and new password), 1 register an
 * account by mail (mail, password, nick), 2 have the server mail a reset code (mail), 3 reset the
 * password with the mailed code (mail, code, new password). The service answers with a message
 * of the same sub-type carrying the server's code (0 success, -1 when the service could not ask
 * the server) and its error text.
 */
public class AccountMessage extends ResultMessage {
	public static final int TYPE = 8;

	public static final int SUB_CHANGE_PASSWORD = 0;
	public static final int SUB_REGISTER_BY_MAIL = 1;
	public static final int SUB_MAIL_RESET_CODE = 2;
	public static final int SUB_RESET_PASSWORD = 3;

	private AccountMessage(Bundle data) {
		super(TYPE, data);
	}

	public static AccountMessage create(int subType) {
		AccountMessage msg = new AccountMessage(null);
		msg.setSubType(subType);
		return msg;
	}

	public static AccountMessage parse(Bundle data) {
		return new AccountMessage(data);
	}

	public void setMail(String mail) {
		m_data.putString("mail", mail);
	}

	public String getMail() {
		return m_data.getString("mail", "");
	}

	public void setOldPassword(String password) {
		m_data.putString("oldPassword", password);
	}

	public String getOldPassword() {
		return m_data.getString("oldPassword", "");
	}

	public void setPassword(String password) {
		m_data.putString("password", password);
	}

	public String getPassword() {
		return m_data.getString("password", "");
	}

	public void setNick(String nick) {
		m_data.putString("nick", nick);
	}

	public String getNick() {
		return m_data.getString("nick", "");
	}

	/** The reset code the server mailed. */
	public void setResetCode(String code) {
		m_data.putString("resetCode", code);
	}

	public String getResetCode() {
		return m_data.getString("resetCode", "");
	}
}
