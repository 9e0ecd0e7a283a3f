package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 25: Sets and loads users' signatures. */
public class SignatureProtocol extends BaseProtocol {
	public static final int CMD = 25;

	public SignatureProtocol(CoService service) {
		super(service, CMD);
	}
}
