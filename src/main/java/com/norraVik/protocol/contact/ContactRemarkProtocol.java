package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 18: Sets the remark (alias) of a contact. */
public class ContactRemarkProtocol extends BaseProtocol {
	public static final int CMD = 18;

	public ContactRemarkProtocol(CoService service) {
		super(service, CMD);
	}
}
