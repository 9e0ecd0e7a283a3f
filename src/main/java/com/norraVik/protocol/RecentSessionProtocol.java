package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 37: Loads the recent chat sessions. */
public class RecentSessionProtocol extends BaseProtocol {
	public static final int CMD = 37;

	public RecentSessionProtocol(CoService service) {
		super(service, CMD);
	}
}
