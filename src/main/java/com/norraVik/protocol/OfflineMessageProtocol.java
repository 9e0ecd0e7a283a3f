package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 4: Fetches the messages that arrived while the user was offline. */
public class OfflineMessageProtocol extends BaseProtocol {
	public static final int CMD = 4;

	public OfflineMessageProtocol(CoService service) {
		super(service, CMD);
	}
}
