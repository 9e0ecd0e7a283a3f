package com.norraVik.protocol;

import com.norraVik.core.CoService;

/**
 * Command 35: Sends and receives friend requests. Request {"op": "list"} or {"op": "send", "uid",
 * "message"}; the reply is {"code": 0, "op", "uid", "requests": [{"uid", "account", "nick",
 * "message"}...]}. The server pushes the request list when someone asks the user, and {"op":
 * "refused", "uid", "nick"} when a user refuses the user's request.
 */
public class FriendRequestProtocol extends RequestRelayProtocol {
	public static final int CMD = 35;

	public FriendRequestProtocol(CoService service) {
		super(service, CMD);
	}
}
