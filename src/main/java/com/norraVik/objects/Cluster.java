package com.norraVik.objects;

import android.os.Bundle;

/**
 * A cluster: a standing group the signed-in user belongs to, by its number id, and the message
 * mode the user chose for it (0 every message notifies; other values as the server defines).
 */
public class Cluster extends ChatSessionUtil<Integer> {
	private static final long serialVersionUID = 1L;

	private int m_msgMode = 0;

	public Cluster(int id) {
		super(HashkeyHelper.TYPE_CLUSTER, id);
	}

	public int getId() {
		return getObjectId();
	}

	public int getMsgMode() {
		return m_msgMode;
	}

	public void setMsgMode(int msgMode) {
		if (msgMode != m_msgMode) {
			m_msgMode = msgMode;
			markChanged();
		}
	}

	/** Adds "id" and "msgMode" to the fields of ChatSessionUtil.writeTo. */
	@Override
	public void writeTo(Bundle data) {
		super.writeTo(data);
		data.putInt("id", getId());
		data.putInt("msgMode", m_msgMode);
	}
}
