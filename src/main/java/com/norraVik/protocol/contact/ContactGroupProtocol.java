package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

/**
 * Command 8: Loads and edits the groups the contacts are sorted into. Request {"op": "list" | "add" | "rename", "id",
 * "name"}; the reply is {"code": 0, "op", "id", "groups": [{"id", "name"}...]}.
 */
public class ContactGroupProtocol extends RequestRelayProtocol {
	public static final int CMD = 8;

	public ContactGroupProtocol(CoService service) {
		super(service, CMD);
	}
}
