package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

/**
 * Command 49: Reports and shares the user's location. Request {"op": 9, "longitude", "latitude"} (here I am)
 * or {"op": 10} (no longer); the reply is {"code": 0, "op", "users": [{"uid", "account", "nick",
 * "distance"}...]}, the users nearby, nearest first.
 */
public class LocationProtocol extends RequestRelayProtocol {
	public static final int CMD = 49;

	public LocationProtocol(CoService service) {
		super(service, CMD);
	}
}
