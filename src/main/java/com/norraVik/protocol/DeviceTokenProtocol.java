package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** Command 71: Registers the device's push token with the server. */
public class DeviceTokenProtocol extends BaseProtocol {
	public static final int CMD = 71;

	public DeviceTokenProtocol(CoService service) {
		super(service, CMD);
	}

	/** Sends the push token; content is a JSON text holding "android_token". */
	public static boolean send(CoService service, String content) {
		JSONObject body = new JSONObject();
		try {
			body.put("content", content);
		} catch (JSONException e) {
			Logger.error("DeviceTokenProtocol.send: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}
}
