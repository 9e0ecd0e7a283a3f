package com.norraVik.message;

import android.os.Bundle;
import android.os.Message;

/**
 * A message between the screens and the background service. Its type travels as the
 * android.os.Message "what", its fields in the Bundle; the sub-type, where a message has one,
 * is the field "subType".
 */
public abstract class BaseMessage {
	protected static final String SUB_TYPE = "subType";

	private final int m_type;
	protected final Bundle m_data;

	protected BaseMessage(int type) {
		this(type, new Bundle());
	}

	protected BaseMessage(int type, Bundle data) {
		m_type = type;
		m_data = data != null ? data : new Bundle();
	}

	public int getType() {
		return m_type;
	}

	public int getSubType() {
		return m_data.getInt(SUB_TYPE);
	}

	protected void setSubType(int subType) {
		m_data.putInt(SUB_TYPE, subType);
	}

	public Bundle toBundle() {
		return m_data;
	}

	public Message toMessage() {
		Message msg = Message.obtain(null, m_type);
		msg.setData(new Bundle(m_data));
		return msg;
	}
}
