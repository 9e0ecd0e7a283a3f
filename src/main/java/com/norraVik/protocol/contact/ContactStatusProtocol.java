/*
 * Gives command 20 and the service to BaseProtocol, adding no request or reply handling of its
 * own.
 */
package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 20: Reports status changes of contacts. */
public class ContactStatusProtocol extends BaseProtocol {
	public static final int CMD = 20;

	public ContactStatusProtocol(CoService service) {
		super(service, CMD);
	}
}
