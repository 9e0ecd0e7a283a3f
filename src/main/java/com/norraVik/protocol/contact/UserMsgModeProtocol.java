package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;
import com.norraVik.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/** Command 66: Sets the message mode (do-not-disturb) of a chat with a user. */
public class UserMsgModeProtocol extends BaseProtocol {
	public static final int CMD = 66;

	public UserMsgModeProtocol(CoService service) {
		super(service, CMD);
	}

	/** Sets the message mode of the chat with a user; content holds "msg_mode". */
	public static boolean send(CoService service, int userId, JSONObject content) {
		JSONObject body = new JSONObject();
		try {
			body.put("userId", userId);
			body.put("content", content);
		} catch (JSONException e) {
			Logger.error("UserMsgModeProtocol.send: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}
}
