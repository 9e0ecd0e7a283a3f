package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 32: Receives notices from the system (the system messages); the screens' requests are relayed. */
public class SystemNoticeProtocol extends RequestRelayProtocol {
	public static final int CMD = 32;

	public SystemNoticeProtocol(CoService service) {
		super(service, CMD);
	}
}
