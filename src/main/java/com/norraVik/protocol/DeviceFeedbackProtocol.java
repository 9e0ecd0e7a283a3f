package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** Command 48: Reports the device's code and settings as feedback. */
public class DeviceFeedbackProtocol extends BaseProtocol {
	public static final int CMD = 48;

	public DeviceFeedbackProtocol(CoService service) {
		super(service, CMD);
	}

	/** Sends the device code, the client version and whether the simple mode is on. */
	public static boolean send(CoService service, int deviceCode, String version, boolean isSimple) {
		JSONObject body = new JSONObject();
		try {
			body.put("deviceCode", deviceCode);
			body.put("version", version);
			body.put("isSimple", isSimple);
		} catch (JSONException e) {
			Logger.error("DeviceFeedbackProtocol.send: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}
}
