package com.norraVik.message;

import android.os.Bundle;

/**
 * A message whose answers carry the server's outcome: code 0 is success; otherwise (-1 when the
 * service could not ask the server) error says why.
 */
public abstract class ResultMessage extends BaseMessage {
	protected ResultMessage(int type, Bundle data) {
		super(type, data);
	}

	/** The answer's outcome: code 0 is success; otherwise error says why. */
	public void setResult(int code, String error) {
		m_data.putInt("code", code);
		m_data.putString("error", error);
	}

	public int getCode() {
		return m_data.getInt("code");
	}

	/** Why the request failed; "" when it did not. */
	public String getError() {
		return m_data.getString("error", "");
	}

	public boolean isOk() {
		return getCode() == 0;
	}
}
