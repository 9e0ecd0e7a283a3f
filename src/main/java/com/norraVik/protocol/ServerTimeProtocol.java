package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;

import org.json.JSONObject;

/**
 * Command 2, the server's clock. Request {}; reply {"code": 0, "time": millis}. The difference
 * to the device clock is kept and logged.
 */
public class ServerTimeProtocol extends BaseProtocol {
	public static final int CMD = 2;

	private static volatile long s_offset = 0;

	public ServerTimeProtocol(CoService service) {
		super(service, CMD);
	}

	/** Asks the server for its time; false when there is no connection. */
	public static boolean request(CoService service) {
		return send(service, CMD, new JSONObject());
	}

	@Override
	public void handle(JSONObject body) {
		if (body.optInt("code", -1) != 0 || !body.has("time")) {
			Logger.warn("ServerTimeProtocol, no time in reply: " + body);
			return;
		}
		s_offset = body.optLong("time") - System.currentTimeMillis();
		Logger.debug("ServerTimeProtocol, server clock offset " + s_offset + " ms");
	}
}
