package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** Command 81: Calls (hires) a friend into a voice chat or room. */
public class HireProtocol extends BaseProtocol {
	public static final int CMD = 81;

	public HireProtocol(CoService service) {
		super(service, CMD);
	}

	/** Calls a friend by hire id into a voice chat (isVoice) or a room. */
	public static boolean hire(CoService service, int hireId, boolean isVoice) {
		JSONObject body = new JSONObject();
		try {
			body.put("op", "hire");
			body.put("hireId", hireId);
			body.put("isVoice", isVoice);
		} catch (JSONException e) {
			Logger.error("HireProtocol.hire: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}

	/** Sends an action on a hire (e.g. 10 = cancel by the caller). */
	public static boolean sendAction(CoService service, int action, int hireId) {
		JSONObject body = new JSONObject();
		try {
			body.put("op", "sendAction");
			body.put("action", action);
			body.put("hireId", hireId);
		} catch (JSONException e) {
			Logger.error("HireProtocol.sendAction: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}
}
