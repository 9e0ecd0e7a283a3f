package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 39: Sends and receives a shake (nudge) to a contact. */
public class ShakeProtocol extends BaseProtocol {
	public static final int CMD = 39;

	public ShakeProtocol(CoService service) {
		super(service, CMD);
	}
}
