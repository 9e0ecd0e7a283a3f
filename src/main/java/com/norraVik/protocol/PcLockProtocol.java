package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 91: Locks and unlocks the account's signed-in PC client. */
public class PcLockProtocol extends BaseProtocol {
	public static final int CMD = 91;

	public PcLockProtocol(CoService service) {
		super(service, CMD);
	}
}
