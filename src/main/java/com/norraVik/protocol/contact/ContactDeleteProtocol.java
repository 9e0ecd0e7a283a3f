package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 17: Deletes a contact. */
public class ContactDeleteProtocol extends BaseProtocol {
	public static final int CMD = 17;

	public ContactDeleteProtocol(CoService service) {
		super(service, CMD);
	}
}
