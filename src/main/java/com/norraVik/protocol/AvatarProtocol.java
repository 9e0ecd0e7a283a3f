package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 26: Sets and loads users' avatars. */
public class AvatarProtocol extends BaseProtocol {
	public static final int CMD = 26;

	public AvatarProtocol(CoService service) {
		super(service, CMD);
	}
}
