package com.norraVik.protocol;

import com.norraVik.core.CoService;

/**
 * Command 36: Loads the friend list. Request {}; the reply is {"code": 0, "friends": [{"uid",
 * "account", "nick", "roles": [{"id", "name", "server", "level", "online"}...]}...]}, the
 * friends with their game roles.
 */
public class FriendListProtocol extends RequestRelayProtocol {
	public static final int CMD = 36;

	public FriendListProtocol(CoService service) {
		super(service, CMD);
	}
}
