package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;
import com.norraVik.net.PacketSender;

import org.json.JSONException;
import org.json.JSONObject;

/** Command 75: Loads a friend's identity. */
public class FriendIdentityProtocol extends BaseProtocol {
	public static final int CMD = 75;

	public FriendIdentityProtocol(CoService service) {
		super(service, CMD);
	}

	/** Asks for the identity of the friend with this hash key. */
	public static boolean request(PacketSender sender, String hashKey) {
		JSONObject body = new JSONObject();
		try {
			body.put("hashKey", hashKey);
		} catch (JSONException e) {
			Logger.error("FriendIdentityProtocol.request: " + e.getMessage());
			return false;
		}
		return sender.send(CMD, body);
	}
}
