package com.norraVik.message;

import android.os.Bundle;

/**
 * Type 19: calling (hiring) a friend into a voice chat or a room, by sub-type: 0 a call by hire
 * id (the answer: success or error), 1 whether a call is alive, 2 the room the user is in (its
 * hash key), 3 ask the friend of a chat (its hash key) for a call id, 4 cancel a call.
 */
public class HireMessage extends BaseMessage {
	public static final int TYPE = 19;

	private HireMessage(Bundle data) {
		super(TYPE, data);
	}

	public static HireMessage create(int subType) {
		HireMessage msg = new HireMessage(null);
		msg.setSubType(subType);
		return msg;
	}

	public static HireMessage parse(Bundle data) {
		return new HireMessage(data);
	}

	public void setHireId(int hireId) {
		m_data.putInt("hireId", hireId);
	}

	public int getHireId() {
		return m_data.getInt("hireId");
	}

	/** True for a voice chat, false for a room. */
	public void setVoice(boolean voice) {
		m_data.putBoolean("voice", voice);
	}

	public boolean isVoice() {
		return m_data.getBoolean("voice");
	}

	public void setSuccess(boolean success) {
		m_data.putBoolean("success", success);
	}

	public boolean isSuccess() {
		return m_data.getBoolean("success");
	}

	public void setError(String error) {
		m_data.putString("error", error);
	}

	public String getError() {
		return m_data.getString("error");
	}

	public void setAlive(boolean alive) {
		m_data.putBoolean("alive", alive);
	}

	public void setRoomHashKey(String roomHashKey) {
		m_data.putString("roomHashKey", roomHashKey);
	}

	public void setHashKey(String hashKey) {
		m_data.putString("hashKey", hashKey);
	}

	public String getHashKey() {
		return m_data.getString("hashKey");
	}
}
