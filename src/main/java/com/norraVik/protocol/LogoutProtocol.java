package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;

import org.json.JSONObject;

/**
 * Command 29, signing out. Request {}; the server answers {"code": 0} and closes the
 * connection. The service goes offline at once, so the closing is no drop to reconnect from.
 */
public class LogoutProtocol extends BaseProtocol {
	public static final int CMD = 29;

	public LogoutProtocol(CoService service) {
		super(service, CMD);
	}

	/** Signs out: tells the server (when connected) and goes offline. */
	public static void send(CoService service) {
		Logger.info("LogoutProtocol, signing out");
		if (service.getSessionManager().getConnection().isConnected()) {
			send(service, CMD, new JSONObject());
		}
		service.getLoginState().onLogout();
	}

	@Override
	public void handle(JSONObject body) {
		Logger.debug("LogoutProtocol, reply code " + body.optInt("code", -1));
	}
}
