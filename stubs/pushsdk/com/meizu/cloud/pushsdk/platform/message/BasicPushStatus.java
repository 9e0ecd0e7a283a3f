// Stand-in for the Meizu (Flyme) push SDK (not served): the code and message of a vendor answer.
package com.meizu.cloud.pushsdk.platform.message;

public class BasicPushStatus {
	private final String m_code;
	private final String m_message;

	public BasicPushStatus(String code, String message) {
		m_code = code;
		m_message = message;
	}

	public String getCode() {
		return m_code;
	}

	public String getMessage() {
		return m_message;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{code=" + m_code + ", message=" + m_message + "}";
	}
}
