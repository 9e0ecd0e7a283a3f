package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 94: Binds the phone to the account's PC client. */
public class PcBindPhoneProtocol extends BaseProtocol {
	public static final int CMD = 94;

	public PcBindPhoneProtocol(CoService service) {
		super(service, CMD);
	}
}
