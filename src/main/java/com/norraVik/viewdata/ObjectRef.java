package com.norraVik.viewdata;

import com.norraVik.objects.HashkeyHelper;

/** A reference to a chat object by its hash key; the object is looked up where it is kept. */
public class ObjectRef implements FactionListener {
	private final String m_hashKey;

	public ObjectRef(String hashKey) {
		m_hashKey = hashKey;
	}

	@Override
	public String getHashKey() {
		return m_hashKey;
	}

	@Override
	public boolean isValid() {
		return HashkeyHelper.getType(m_hashKey) >= 0;
	}
}
