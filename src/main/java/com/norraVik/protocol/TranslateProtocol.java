package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.message.ChatTextMessage;
import com.norraVik.misc.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command 80: the words of a voice message. Request {"id": the message's id}; the reply {"code":
 * 0, "id", "text"} or an error goes to the screens (ChatTextMessage SUB_TRANSLATE, the words in
 * getText or the reason in getError).
 */
public class TranslateProtocol extends BaseProtocol {
	public static final int CMD = 80;

	public TranslateProtocol(CoService service) {
		super(service, CMD);
	}

	/** Asks for the words of the voice message with that id; without a connection the screens hear why at once. */
	public static void request(CoService service, String id) {
		JSONObject body = new JSONObject();
		try {
			body.put("id", id);
		} catch (JSONException e) {
			Logger.error("TranslateProtocol, request cannot be built: " + e);
		}
		if (!send(service, CMD, body)) {
			service.sendObject(ChatTextMessage.create(ChatTextMessage.SUB_TRANSLATE, null)
					.setError(service.getString(com.zallarix.implayer.R.string.chat_not_connected)));
		}
	}

	@Override
	public void handle(JSONObject body) {
		ChatTextMessage answer = ChatTextMessage.create(ChatTextMessage.SUB_TRANSLATE, null);
		if (body.optInt("code", -1) == 0) {
			answer.setText(body.optString("text"));
		} else {
			answer.setError(body.optString("error"));
		}
		m_service.sendObject(answer);
	}
}
