package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 53: Loads and follows public (official) accounts. */
public class PublicAccountProtocol extends BaseProtocol {
	public static final int CMD = 53;

	public PublicAccountProtocol(CoService service) {
		super(service, CMD);
	}
}
