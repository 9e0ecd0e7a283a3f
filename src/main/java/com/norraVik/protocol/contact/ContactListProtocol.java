package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 7: Loads the user's contact (friend) list. */
public class ContactListProtocol extends BaseProtocol {
	public static final int CMD = 7;

	public ContactListProtocol(CoService service) {
		super(service, CMD);
	}
}
