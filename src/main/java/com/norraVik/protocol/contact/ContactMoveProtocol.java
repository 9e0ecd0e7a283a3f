package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 21: Moves a contact to another contact group. */
public class ContactMoveProtocol extends BaseProtocol {
	public static final int CMD = 21;

	public ContactMoveProtocol(CoService service) {
		super(service, CMD);
	}
}
