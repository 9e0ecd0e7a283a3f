package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 72: Loads the user's wallet. */
public class WalletProtocol extends BaseProtocol {
	public static final int CMD = 72;

	public WalletProtocol(CoService service) {
		super(service, CMD);
	}
}
