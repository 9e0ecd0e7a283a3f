package com.zallarix.audio.manager;

/**
 * A voice call (a room's channel) the engine joins: the caller's id, the send and receive types,
 * the room's number and name, the user's name, flags, mode and timeout, and the voice server's
 * addresses (ips, port, ipv6) with one extra value.
 */
public class CallStartParams {
	private final int m_callId;
	private final int m_roomId;
	private final String m_roomName;
	private final String m_userName;
	private final String m_ips;
	private final int m_port;
	private final int m_sendType = 1;
	private final int m_recvType = 1;
	private final int m_flags = 0;
	private final int m_mode = 0;
	private final int m_timeout = 30;
	private final String m_ipv6 = "";
	private final int m_extra = 0;

	public CallStartParams(int callId, int roomId, String roomName, String userName, String ips, int port) {
		m_callId = callId;
		m_roomId = roomId;
		m_roomName = roomName;
		m_userName = userName;
		m_ips = ips;
		m_port = port;
	}

	public int getCallId() {
		return m_callId;
	}

	public int getSendType() {
		return m_sendType;
	}

	public int getRecvType() {
		return m_recvType;
	}

	public int getRoomId() {
		return m_roomId;
	}

	public String getRoomName() {
		return m_roomName;
	}

	public String getUserName() {
		return m_userName;
	}

	public int getFlags() {
		return m_flags;
	}

	public int getMode() {
		return m_mode;
	}

	public int getTimeout() {
		return m_timeout;
	}

	public String getIps() {
		return m_ips;
	}

	public int getPort() {
		return m_port;
	}

	public String getIpv6() {
		return m_ipv6;
	}

	public int getExtra() {
		return m_extra;
	}
}
