package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 23: Blocks or unblocks a contact. */
public class ContactBlockProtocol extends BaseProtocol {
	public static final int CMD = 23;

	public ContactBlockProtocol(CoService service) {
		super(service, CMD);
	}
}
