package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;
import com.norraVik.protocol.BaseProtocol;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Command 89: Sets the message mode (do-not-disturb) of a discussion group member. */
public class DiscussMsgModeProtocol extends BaseProtocol {
	public static final int CMD = 89;

	public DiscussMsgModeProtocol(CoService service) {
		super(service, CMD);
	}

	/** Sets the message mode of a discussion group member; params are the parts of the member's hash key. */
	public static boolean send(CoService service, String[] params, int msgMode, int accountId, int flags) {
		JSONObject body = new JSONObject();
		try {
			body.put("params", new JSONArray(Arrays.asList(params)));
			body.put("msgMode", msgMode);
			body.put("accountId", accountId);
			body.put("flags", flags);
		} catch (JSONException e) {
			Logger.error("DiscussMsgModeProtocol.send: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}
}
