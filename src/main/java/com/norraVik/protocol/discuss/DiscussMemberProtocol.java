package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 12: Loads the members of a discussion group. */
public class DiscussMemberProtocol extends BaseProtocol {
	public static final int CMD = 12;

	public DiscussMemberProtocol(CoService service) {
		super(service, CMD);
	}
}
