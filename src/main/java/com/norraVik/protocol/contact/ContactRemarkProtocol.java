package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

import org.json.JSONObject;

/**
 * Command 18: Sets the remark (alias) of a contact. Request {"uid", "remark"}; the reply {"code": 0, "uid",
 * "remark"} sets the friend's alias in the store.
 */
public class ContactRemarkProtocol extends RequestRelayProtocol {
	public static final int CMD = 18;

	public ContactRemarkProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	protected void apply(JSONObject body) {
		userOf(body).setAlias(body.optString("remark"));
		save(true);
	}
}
