package com.norraVik.model;

import com.norraVik.objects.HashkeyHelper;
import com.norraVik.viewdata.FactionListener;

/**
 * A chat object as the screens show it: its hash key and name; the type and id are the hash
 * key's (see HashkeyHelper).
 */
public class UserInfo implements FactionListener {
	private final String m_hashKey;
	private final String m_name;

	public UserInfo(String hashKey, String name) {
		m_hashKey = hashKey;
		m_name = name != null ? name : "";
	}

	@Override
	public String getHashKey() {
		return m_hashKey;
	}

	public String getName() {
		return m_name;
	}

	/** The type of the object (HashkeyHelper TYPE_...), -1 for a key that is none. */
	public int getObjectType() {
		return HashkeyHelper.getType(m_hashKey);
	}

	/** The id part of the hash key, as text. */
	public String getIdString() {
		return HashkeyHelper.getIdText(m_hashKey);
	}

	/** Whether the hash key names an object. */
	@Override
	public boolean isValid() {
		return getObjectType() >= 0;
	}

	@Override
	public String toString() {
		return m_name;
	}
}
