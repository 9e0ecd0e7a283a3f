package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Command 6: acknowledges the chat messages the client has received, {"ids": [...]}, so that the
 * server stops keeping them for the user; the reply is {"code": 0, "count": how many it dropped}.
 */
public class MessageAckProtocol extends BaseProtocol {
	public static final int CMD = 6;

	public MessageAckProtocol(CoService service) {
		super(service, CMD);
	}

	/** Acknowledges the messages of ids; false when there is no connection. */
	public static boolean send(CoService service, List<String> ids) {
		JSONObject body = new JSONObject();
		try {
			body.put("ids", new JSONArray(ids));
		} catch (JSONException e) {
			Logger.error("MessageAckProtocol, ack cannot be built: " + e);
			return false;
		}
		return send(service, CMD, body);
	}

	@Override
	public void handle(JSONObject body) {
		if (body.optInt("code", -1) == 0) {
			Logger.debug("MessageAckProtocol, server dropped " + body.optInt("count") + " acknowledged messages");
			return;
		}
		super.handle(body);
	}
}
