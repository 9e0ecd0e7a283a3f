package com.norraVik.view;

/**
 * What the friend group screens share: the friend they are about (its hash key) and a group of
 * the user's friend groups (its id as text, "sp" hash key, and its name).
 */
public abstract class FriendSpBaseView extends ContactBaseView {
	protected String m_friendHashKey = null;
	protected String m_spHashKey = null;
	protected String m_spName = null;

	protected FriendSpBaseView(int resId, int titleId) {
		super(resId, titleId);
	}

	public void setFriHashkey(String hashKey) {
		m_friendHashKey = hashKey;
	}

	public String getFriendHashkey() {
		return m_friendHashKey;
	}

	public void setSpHashkey(String spHashKey) {
		m_spHashKey = spHashKey;
	}

	public void setSpName(String spName) {
		m_spName = spName;
	}
}
