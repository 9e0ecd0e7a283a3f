package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 8: Loads and edits the groups the contacts are sorted into. */
public class ContactGroupProtocol extends BaseProtocol {
	public static final int CMD = 8;

	public ContactGroupProtocol(CoService service) {
		super(service, CMD);
	}
}
