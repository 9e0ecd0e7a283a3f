package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 74: Sends and receives red packets (money gifts). */
public class RedPacketProtocol extends BaseProtocol {
	public static final int CMD = 74;

	public RedPacketProtocol(CoService service) {
		super(service, CMD);
	}
}
