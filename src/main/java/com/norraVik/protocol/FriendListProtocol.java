package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 36: Loads the friend list. */
public class FriendListProtocol extends BaseProtocol {
	public static final int CMD = 36;

	public FriendListProtocol(CoService service) {
		super(service, CMD);
	}
}
