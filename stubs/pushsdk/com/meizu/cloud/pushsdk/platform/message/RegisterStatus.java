// Stand-in for the Meizu (Flyme) push SDK (not served): the answer to a registration, with the
// push id the vendor gave the device.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicPushStatus {
	private final String m_pushId;

	public RegisterStatus(String code, String message, String pushId) {
		super(code, message);
		m_pushId = pushId;
	}

	public String getPushId() {
		return m_pushId;
	}
}
