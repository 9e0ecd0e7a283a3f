package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;
import com.norraVik.net.PacketSender;

import org.json.JSONException;
import org.json.JSONObject;

/** Command 70: Loads the details of a user. */
public class UserInfoProtocol extends BaseProtocol {
	public static final int CMD = 70;

	public UserInfoProtocol(CoService service) {
		super(service, CMD);
	}

	/** Asks for the details of a user. */
	public static boolean request(PacketSender sender, int userId) {
		JSONObject body = new JSONObject();
		try {
			body.put("userId", userId);
		} catch (JSONException e) {
			Logger.error("UserInfoProtocol.request: " + e.getMessage());
			return false;
		}
		return sender.send(CMD, body);
	}
}
