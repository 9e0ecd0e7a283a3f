package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 32: Receives notices from the system. */
public class SystemNoticeProtocol extends BaseProtocol {
	public static final int CMD = 32;

	public SystemNoticeProtocol(CoService service) {
		super(service, CMD);
	}
}
