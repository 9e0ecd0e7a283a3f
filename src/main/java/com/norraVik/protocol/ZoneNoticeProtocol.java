package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 96: Receives notices of the zone feed. */
public class ZoneNoticeProtocol extends BaseProtocol {
	public static final int CMD = 96;

	public ZoneNoticeProtocol(CoService service) {
		super(service, CMD);
	}
}
