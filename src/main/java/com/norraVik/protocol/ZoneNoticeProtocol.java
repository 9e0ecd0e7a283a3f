package com.norraVik.protocol;

import com.norraVik.core.CoService;

/**
 * Command 96: Receives notices of the zone feed (@, comments, praise, forwards; the stand-in's
 * "list" and "read"), relayed for the screens; a new one the server pushes reaches every screen.
 */
public class ZoneNoticeProtocol extends RequestRelayProtocol {
	public static final int CMD = 96;

	public ZoneNoticeProtocol(CoService service) {
		super(service, CMD);
	}
}
