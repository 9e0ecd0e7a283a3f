package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 76: Loads pieces (fragments) of a chat's history. */
public class ChatFragmentProtocol extends BaseProtocol {
	public static final int CMD = 76;

	public ChatFragmentProtocol(CoService service) {
		super(service, CMD);
	}
}
