package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 33: Loads the signed-in user's profile. */
public class ProfileProtocol extends BaseProtocol {
	public static final int CMD = 33;

	public ProfileProtocol(CoService service) {
		super(service, CMD);
	}
}
