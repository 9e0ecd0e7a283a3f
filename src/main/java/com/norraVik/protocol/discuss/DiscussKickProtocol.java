package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 15: Removes a member from a discussion group. */
public class DiscussKickProtocol extends BaseProtocol {
	public static final int CMD = 15;

	public DiscussKickProtocol(CoService service) {
		super(service, CMD);
	}
}
