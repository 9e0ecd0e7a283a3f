package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

/**
 * Command 92: Answers friend verification requests. Request {"uid", "accept"}; the reply is {"code": 0,
 * "uid", "accept", "requests"}; an accepted friend comes with the friend list the server pushes.
 */
public class FriendVerifyProtocol extends RequestRelayProtocol {
	public static final int CMD = 92;

	public FriendVerifyProtocol(CoService service) {
		super(service, CMD);
	}
}
