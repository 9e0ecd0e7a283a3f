package com.norraVik.message;

import android.os.Bundle;

/**
 * Changes another user's (hash key) information as seen on this device, by sub-type; e.g. the
 * head picture (a file's path) shown for that user.
 */
public class ModifyPmMessage extends BaseMessage {
	public static final int TYPE = 1320;

	private ModifyPmMessage(Bundle data) {
		super(TYPE, data);
	}

	public static ModifyPmMessage create(int subType, String hashKey) {
		ModifyPmMessage msg = new ModifyPmMessage(null);
		msg.setSubType(subType);
		msg.m_data.putString("hashKey", hashKey);
		return msg;
	}

	public void setHeadPath(String path) {
		m_data.putString("headPath", path);
	}
}
