package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;
import com.norraVik.net.PacketSender;

import org.json.JSONException;
import org.json.JSONObject;

/** Command 73: Loads a user's identity in groups. */
public class GroupIdentityProtocol extends BaseProtocol {
	public static final int CMD = 73;

	public GroupIdentityProtocol(CoService service) {
		super(service, CMD);
	}

	/** Asks for the group identity of a user. */
	public static boolean request(PacketSender sender, int userId) {
		JSONObject body = new JSONObject();
		try {
			body.put("userId", userId);
		} catch (JSONException e) {
			Logger.error("GroupIdentityProtocol.request: " + e.getMessage());
			return false;
		}
		return sender.send(CMD, body);
	}
}
