package com.norraVik.message;

import android.os.Bundle;

/**
 * Type 18: chat settings a screen gives the background service, by sub-type: 0 sync the
 * do-not-disturb setting, 2 a chat's message layout, 3 a chat's volume, 5 put a chat's settings
 * back (each by the chat's hash key), 6 the message mode of a chat (its id type: 1 user,
 * 2 cluster, 3 discuss group member; its hash key; the mode), 7 a device report (its code,
 * simple or full).
 */
public class SettingMessage extends BaseMessage {
	public static final int TYPE = 18;

	private SettingMessage(Bundle data) {
		super(TYPE, data);
	}

	public static SettingMessage create(int subType) {
		SettingMessage msg = new SettingMessage(null);
		msg.setSubType(subType);
		return msg;
	}

	public static SettingMessage parse(Bundle data) {
		return new SettingMessage(data);
	}

	/** The message layout of the chat the hash key names. */
	public void setMsgLayout(int layout) {
		m_data.putInt("msgLayout", layout);
	}

	public int getMsgLayout() {
		return m_data.getInt("msgLayout");
	}

	/** The volume (0 to 100) of the chat the hash key names. */
	public int getVolume() {
		return m_data.getInt("volume");
	}

	/** What the hash key names: 1 a user, 2 a cluster, 3 a discuss group member. */
	public void setIdType(int idType) {
		m_data.putInt("idType", idType);
	}

	public int getIdType() {
		return m_data.getInt("idType");
	}

	public void setHashKey(String hashKey) {
		m_data.putString("hashKey", hashKey);
	}

	public String getHashKey() {
		return m_data.getString("hashKey");
	}

	public void setMsgMode(int msgMode) {
		m_data.putInt("msgMode", msgMode);
	}

	public int getMsgMode() {
		return m_data.getInt("msgMode");
	}

	public int getDeviceCode() {
		return m_data.getInt("deviceCode");
	}

	public boolean isSimple() {
		return m_data.getBoolean("simple");
	}
}
