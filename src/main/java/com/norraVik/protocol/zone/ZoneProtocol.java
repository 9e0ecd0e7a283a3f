package com.norraVik.protocol.zone;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 82: Loads and posts to the zone feed. */
public class ZoneProtocol extends BaseProtocol {
	public static final int CMD = 82;

	public ZoneProtocol(CoService service) {
		super(service, CMD);
	}
}
