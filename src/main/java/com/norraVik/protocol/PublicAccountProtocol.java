package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 53: Loads and follows public (official) accounts; the screens' requests are relayed. */
public class PublicAccountProtocol extends RequestRelayProtocol {
	public static final int CMD = 53;

	public PublicAccountProtocol(CoService service) {
		super(service, CMD);
	}
}
