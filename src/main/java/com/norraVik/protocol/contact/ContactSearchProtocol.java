package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

/**
 * Command 19: Searches users to add as contacts. Request {"text"}; the reply is {"code": 0, "users":
 * [{"uid", "account", "nick"}...]}.
 */
public class ContactSearchProtocol extends RequestRelayProtocol {
	public static final int CMD = 19;

	public ContactSearchProtocol(CoService service) {
		super(service, CMD);
	}
}
