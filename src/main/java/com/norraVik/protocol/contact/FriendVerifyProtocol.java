package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 92: Answers friend verification requests. */
public class FriendVerifyProtocol extends BaseProtocol {
	public static final int CMD = 92;

	public FriendVerifyProtocol(CoService service) {
		super(service, CMD);
	}
}
