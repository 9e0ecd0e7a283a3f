package com.norraVik.objects;

import java.io.Serializable;

/**
 * What the server tells of a user's identity (the badge and role shown with them among friends,
 * or in groups), kept as the server's JSON text. It is loaded once the server has sent it, and
 * expired when it was never asked for, or last asked for more than EXPIRE_MILLIS ago.
 */
public class Identity implements Serializable {
	private static final long serialVersionUID = 1L;

	/** How long an identity is used before it is asked for again: ten minutes. */
	public static final long EXPIRE_MILLIS = 10 * 60 * 1000L;

	private String m_data = null;
	/** When the identity was last asked for or received, milliseconds since the epoch; 0 never. */
	private long m_updateTime = 0;

	/** True once the server has sent the identity. */
	public boolean isLoaded() {
		return m_data != null;
	}

	/** The server's JSON text of the identity, null until loaded. */
	public String getData() {
		return m_data;
	}

	/** The identity the server sent; it counts as asked for now. */
	public void setData(String data) {
		m_data = data;
		m_updateTime = System.currentTimeMillis();
	}

	public void setUpdateTime(long time) {
		m_updateTime = time;
	}

	/** True when the identity should be asked for (again). */
	public boolean isExpired() {
		return m_updateTime == 0 || System.currentTimeMillis() - m_updateTime > EXPIRE_MILLIS;
	}
}
