package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

import org.json.JSONObject;

/**
 * Command 17: Deletes a contact. Request {"uid"}; the reply is {"code": 0, "uid"} (the server
 * ends the friendship on both sides); the user is no longer a friend in the store.
 */
public class ContactDeleteProtocol extends RequestRelayProtocol {
	public static final int CMD = 17;

	public ContactDeleteProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	protected void apply(JSONObject body) {
		userOf(body).setFriend(false);
		save(true);
	}
}
