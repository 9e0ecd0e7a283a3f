package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 11: Loads the details of a discussion group. */
public class DiscussInfoProtocol extends BaseProtocol {
	public static final int CMD = 11;

	public DiscussInfoProtocol(CoService service) {
		super(service, CMD);
	}
}
