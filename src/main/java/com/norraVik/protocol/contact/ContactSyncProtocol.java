package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 57: Syncs the contact list with the server. */
public class ContactSyncProtocol extends BaseProtocol {
	public static final int CMD = 57;

	public ContactSyncProtocol(CoService service) {
		super(service, CMD);
	}
}
