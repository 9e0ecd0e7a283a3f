// Stand-in for the OPPO (ColorOS) push SDK (not served): a message the vendor hands over.
package com.coloros.mcssdk.mode;

public class AppMessage {
	private final String m_content;

	public AppMessage(String content) {
		m_content = content;
	}

	public String getContent() {
		return m_content;
	}
}
