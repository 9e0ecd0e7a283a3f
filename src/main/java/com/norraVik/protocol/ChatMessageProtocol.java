package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 5: Sends and receives one-to-one chat messages. */
public class ChatMessageProtocol extends BaseProtocol {
	public static final int CMD = 5;

	public ChatMessageProtocol(CoService service) {
		super(service, CMD);
	}
}
