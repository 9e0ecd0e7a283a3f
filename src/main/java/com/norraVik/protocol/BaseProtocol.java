package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;

import org.json.JSONObject;

/**
 * One command of the IM server's protocol. The background service registers each protocol
 * with its session; a packet from the server goes to the protocol of its command. A protocol
 * sends its requests through the service's packet sender. A command whose answer the client
 * does not act on yet is only logged.
 */
public abstract class BaseProtocol {
	protected final CoService m_service;
	private final int m_command;

	protected BaseProtocol(CoService service, int command) {
		m_service = service;
		m_command = command;
	}

	/** The packet command this protocol handles. */
	public int getCommand() {
		return m_command;
	}

	/** Handles a packet of this protocol's command that the server sent. */
	public void handle(JSONObject body) {
		Logger.warn(getClass().getSimpleName() + ": code " + body.optInt("code") + ", " + body.optString("error"));
	}

	/** Sends a packet to the server; false when there is no connection. */
	protected static boolean send(CoService service, int cmd, JSONObject body) {
		return service.getDataStore().send(cmd, body);
	}
}
