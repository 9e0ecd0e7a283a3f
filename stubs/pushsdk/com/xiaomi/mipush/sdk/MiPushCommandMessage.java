// Stand-in for the Xiaomi push SDK (not served): the result of a command such as "register".
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
	private final String m_command;
	private final long m_resultCode;
	private final List<String> m_arguments;

	public MiPushCommandMessage(String command, long resultCode, List<String> arguments) {
		m_command = command;
		m_resultCode = resultCode;
		m_arguments = arguments;
	}

	public String getCommand() {
		return m_command;
	}

	public long getResultCode() {
		return m_resultCode;
	}

	public List<String> getCommandArguments() {
		return m_arguments;
	}

	@Override
	public String toString() {
		return "MiPushCommandMessage{command=" + m_command + ", resultCode=" + m_resultCode + ", arguments=" + m_arguments + "}";
	}
}
