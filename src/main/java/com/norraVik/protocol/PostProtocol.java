package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** Command 77: Loads the posts of a user or public account. */
public class PostProtocol extends BaseProtocol {
	public static final int CMD = 77;

	public PostProtocol(CoService service) {
		super(service, CMD);
	}

	/** Asks for the posts of a user (a public account). */
	public static boolean request(CoService service, int userId) {
		JSONObject body = new JSONObject();
		try {
			body.put("userId", userId);
		} catch (JSONException e) {
			Logger.error("PostProtocol.request: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}
}
