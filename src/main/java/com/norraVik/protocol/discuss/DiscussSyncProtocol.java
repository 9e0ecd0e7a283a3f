package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 90: Syncs the user's discussion groups with the server. */
public class DiscussSyncProtocol extends BaseProtocol {
	public static final int CMD = 90;

	public DiscussSyncProtocol(CoService service) {
		super(service, CMD);
	}
}
