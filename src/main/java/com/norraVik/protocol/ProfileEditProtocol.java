package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 34: Edits the signed-in user's profile. */
public class ProfileEditProtocol extends BaseProtocol {
	public static final int CMD = 34;

	public ProfileEditProtocol(CoService service) {
		super(service, CMD);
	}
}
