package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 28: Sends and receives voice messages. */
public class VoiceMessageProtocol extends BaseProtocol {
	public static final int CMD = 28;

	public VoiceMessageProtocol(CoService service) {
		super(service, CMD);
	}
}
