package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 13: Invites users into a discussion group. */
public class DiscussInviteProtocol extends BaseProtocol {
	public static final int CMD = 13;

	public DiscussInviteProtocol(CoService service) {
		super(service, CMD);
	}
}
