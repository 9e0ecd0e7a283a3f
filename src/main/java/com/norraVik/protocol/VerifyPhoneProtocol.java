package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 55: Verifies the account's phone number. */
public class VerifyPhoneProtocol extends BaseProtocol {
	public static final int CMD = 55;

	public VerifyPhoneProtocol(CoService service) {
		super(service, CMD);
	}
}
