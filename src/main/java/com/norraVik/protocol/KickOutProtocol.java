package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.message.NotifyMessage;
import com.norraVik.misc.Logger;

import org.json.JSONObject;

/**
 * Command 31, pushed by the server when the account signs in on another connection:
 * {"reason": text}; the server then closes this connection. The service goes offline, stops
 * signing the account in by itself (it would put the other device out in turn) and tells the
 * screens (NotifyMessage 3 with the reason).
 */
public class KickOutProtocol extends BaseProtocol {
	public static final int CMD = 31;

	public KickOutProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	public void handle(JSONObject body) {
		String reason = body.optString("reason", "");
		String account = m_service.getUserState().account;
		Logger.warn("KickOutProtocol, " + account + " signed in elsewhere: " + reason);
		m_service.clearHistoryAutoLogin();
		m_service.getLoginState().onKickedOut();
		NotifyMessage notifyMsg = NotifyMessage.create(3);
		if (account != null) {
			notifyMsg.setAccount(account);
		}
		notifyMsg.setError(reason);
		m_service.sendObject(notifyMsg);
	}
}
