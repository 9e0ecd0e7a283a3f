package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 19: Searches users to add as contacts. */
public class ContactSearchProtocol extends BaseProtocol {
	public static final int CMD = 19;

	public ContactSearchProtocol(CoService service) {
		super(service, CMD);
	}
}
