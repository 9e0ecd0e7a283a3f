package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 54: Binds a mobile number to the account. */
public class BindMobileProtocol extends BaseProtocol {
	public static final int CMD = 54;

	public BindMobileProtocol(CoService service) {
		super(service, CMD);
	}
}
