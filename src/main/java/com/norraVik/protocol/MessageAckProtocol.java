package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 6: Acknowledges chat messages the client has received. */
public class MessageAckProtocol extends BaseProtocol {
	public static final int CMD = 6;

	public MessageAckProtocol(CoService service) {
		super(service, CMD);
	}
}
