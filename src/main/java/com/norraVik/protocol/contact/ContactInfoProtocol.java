package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 24: Loads the details of a contact. */
public class ContactInfoProtocol extends BaseProtocol {
	public static final int CMD = 24;

	public ContactInfoProtocol(CoService service) {
		super(service, CMD);
	}
}
