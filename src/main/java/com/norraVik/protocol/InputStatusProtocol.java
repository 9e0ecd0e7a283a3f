package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 40: Tells a chat partner that the user is typing. */
public class InputStatusProtocol extends BaseProtocol {
	public static final int CMD = 40;

	public InputStatusProtocol(CoService service) {
		super(service, CMD);
	}
}
