package com.norraVik.viewdata;

/**
 * One chat a QR code can be sent to: its hash key and the name shown for it.
 */
public class QrcodeInfo {
	private final String m_hashKey;
	private final String m_name;

	public QrcodeInfo(String hashKey, String name) {
		m_hashKey = hashKey;
		m_name = name;
	}

	public String getHashKey() {
		return m_hashKey;
	}

	public String getName() {
		return m_name;
	}
}
