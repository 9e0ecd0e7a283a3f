package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 10: Creates a discussion group. */
public class DiscussCreateProtocol extends BaseProtocol {
	public static final int CMD = 10;

	public DiscussCreateProtocol(CoService service) {
		super(service, CMD);
	}
}
