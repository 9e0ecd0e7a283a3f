package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 16: Adds a contact. */
public class ContactAddProtocol extends BaseProtocol {
	public static final int CMD = 16;

	public ContactAddProtocol(CoService service) {
		super(service, CMD);
	}
}
