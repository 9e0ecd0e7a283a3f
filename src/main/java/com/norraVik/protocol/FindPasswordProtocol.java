package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 50: Recovers a forgotten password. */
public class FindPasswordProtocol extends BaseProtocol {
	public static final int CMD = 50;

	public FindPasswordProtocol(CoService service) {
		super(service, CMD);
	}
}
