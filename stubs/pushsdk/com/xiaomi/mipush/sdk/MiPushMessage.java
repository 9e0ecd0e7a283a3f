// Stand-in for the Xiaomi push SDK (not served): a message as the vendor hands it over.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
	private final String m_content;
	private final String m_topic;
	private final String m_alias;
	private final String m_userAccount;
	private final Map<String, String> m_extra = new HashMap<String, String>();

	public MiPushMessage(String content, String topic, String alias, String userAccount) {
		m_content = content;
		m_topic = topic;
		m_alias = alias;
		m_userAccount = userAccount;
	}

	public String getContent() {
		return m_content;
	}

	public String getTopic() {
		return m_topic;
	}

	public String getAlias() {
		return m_alias;
	}

	public String getUserAccount() {
		return m_userAccount;
	}

	/**
	 * Nothing in this stub fills the extra map, unlike the Xiaomi SDK, where it carries the
	 * message's extra fields.
	 */
	public Map<String, String> getExtra() {
		return m_extra;
	}

	@Override
	public String toString() {
		return "MiPushMessage{content=" + m_content + ", topic=" + m_topic + ", alias=" + m_alias + "}";
	}
}
