package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 9: Reports and receives the online presence of contacts. */
public class PresenceProtocol extends BaseProtocol {
	public static final int CMD = 9;

	public PresenceProtocol(CoService service) {
		super(service, CMD);
	}
}
