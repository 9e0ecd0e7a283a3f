package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 35: Sends and receives friend requests. */
public class FriendRequestProtocol extends BaseProtocol {
	public static final int CMD = 35;

	public FriendRequestProtocol(CoService service) {
		super(service, CMD);
	}
}
