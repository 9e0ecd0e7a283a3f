package com.norraVik.model;

/**
 * The signed-in user as MainApp knows it, built from the user id alone. A user id may carry a
 * leading "$"; the account id is the id without it.
 */
public class UserAccount {
	private final String m_userId;

	public UserAccount(String id) {
		m_userId = id;
	}

	/** The id as given, "$" included; the key of the user's status. */
	public String getUserId() {
		return m_userId;
	}

	/** The id without a leading "$". */
	public String getAccountId() {
		if (m_userId != null && m_userId.startsWith("$")) {
			return m_userId.substring(1);
		}
		return m_userId;
	}

	/** File name of the user's head image in the U_HEAD directory: "<account id>.jpg". */
	public String getHeadFileName() {
		return getAccountId() + ".jpg";
	}

	/** The name shown for the user; with nothing but the id known, the account id. */
	public String getDisplayName() {
		return getAccountId();
	}
}
