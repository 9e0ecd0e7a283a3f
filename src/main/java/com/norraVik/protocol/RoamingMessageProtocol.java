package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.message.ChatTextMessage;
import com.norraVik.misc.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command 38: the message history kept on the server (roaming messages). {"days": n} sets how
 * many days the server keeps the user's messages (0 none), {} asks for them; the reply {"code":
 * 0, "days"} goes to the screens (ChatTextMessage SUB_ROAM, an error with getError). {"chat":
 * key} asks for the kept messages of a chat, which the reply's "messages" brings as relayed
 * messages (ChatMessageProtocol.receive); the service asks when a chat with no history opens.
 */
public class RoamingMessageProtocol extends BaseProtocol {
	public static final int CMD = 38;

	public RoamingMessageProtocol(CoService service) {
		super(service, CMD);
	}

	/** Sets the days (0 or more), or asks for them (-1); false when there is no connection. */
	public static boolean request(CoService service, int days) {
		return send(service, "days", days < 0 ? null : days);
	}

	/** Asks for the kept messages of the chat; false when there is no connection. */
	public static boolean requestHistory(CoService service, String hashKey) {
		return send(service, "chat", hashKey);
	}

	private static boolean send(CoService service, String name, Object value) {
		JSONObject body = new JSONObject();
		try {
			body.putOpt(name, value);
		} catch (JSONException e) {
			Logger.error("RoamingMessageProtocol, request cannot be built: " + e);
			return false;
		}
		return send(service, CMD, body);
	}

	@Override
	public void handle(JSONObject body) {
		ChatTextMessage answer = ChatTextMessage.create(ChatTextMessage.SUB_ROAM, null);
		if (body.optInt("code", -1) != 0) {
			m_service.sendObject(answer.setError(body.optString("error")));
			return;
		}
		JSONArray messages = body.optJSONArray("messages");
		for (int i = 0; messages != null && i < messages.length(); i++) {
			ChatMessageProtocol.receive(m_service, messages.optJSONObject(i));
		}
		if (!body.has("chat")) {
			m_service.sendObject(answer.setNumber(body.optInt("days")));
		}
	}
}
