package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

import org.json.JSONObject;

/**
 * Command 21: Moves a contact to another contact group. Request {"uid", "group"}; the reply {"code": 0, "uid",
 * "group"} sets the friend's group in the store.
 */
public class ContactMoveProtocol extends RequestRelayProtocol {
	public static final int CMD = 21;

	public ContactMoveProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	protected void apply(JSONObject body) {
		userOf(body).setFriendGroup(body.optInt("group"));
		save(false);
	}
}
