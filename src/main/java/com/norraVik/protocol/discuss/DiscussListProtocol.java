package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 83: Loads the list of discussion groups the user belongs to. */
public class DiscussListProtocol extends BaseProtocol {
	public static final int CMD = 83;

	public DiscussListProtocol(CoService service) {
		super(service, CMD);
	}
}
