package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

import org.json.JSONObject;

/**
 * Command 23: Blocks or unblocks a contact. Request {"op": "list" | "add" | "remove", "uid"}; the reply
 * is {"code": 0, "op", "uid", "blocked", "users": the blacklist}, and a user added or removed is
 * marked so in the store.
 */
public class ContactBlockProtocol extends RequestRelayProtocol {
	public static final int CMD = 23;

	public ContactBlockProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	protected void apply(JSONObject body) {
		if (body.has("uid")) {
			userOf(body).setBlocked(body.optBoolean("blocked"));
			save(false);
		}
	}
}
