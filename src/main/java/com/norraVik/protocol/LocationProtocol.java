package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 49: Reports and shares the user's location. */
public class LocationProtocol extends BaseProtocol {
	public static final int CMD = 49;

	public LocationProtocol(CoService service) {
		super(service, CMD);
	}
}
