package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 85: Sends and receives discussion group messages. */
public class DiscussMessageProtocol extends BaseProtocol {
	public static final int CMD = 85;

	public DiscussMessageProtocol(CoService service) {
		super(service, CMD);
	}
}
