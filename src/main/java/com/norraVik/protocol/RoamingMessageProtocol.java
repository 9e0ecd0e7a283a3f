package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 38: Loads the message history kept on the server (roaming messages). */
public class RoamingMessageProtocol extends BaseProtocol {
	public static final int CMD = 38;

	public RoamingMessageProtocol(CoService service) {
		super(service, CMD);
	}
}
