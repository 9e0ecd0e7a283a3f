package com.norraVik.protocol;

import com.norraVik.core.CoService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Command 4: the chat messages that came for the user while it was offline. The server pushes
 * them right after the sign-in reply: {"messages": [{"to", "from", "text", "time", "id"}, ...]},
 * oldest first. Each is received as a relayed chat message (ChatMessageProtocol.receive), and all
 * are acknowledged at once, so that the server stops keeping them.
 */
public class OfflineMessageProtocol extends BaseProtocol {
	public static final int CMD = 4;

	public OfflineMessageProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	public void handle(JSONObject body) {
		JSONArray messages = body.optJSONArray("messages");
		if (messages == null) {
			super.handle(body);
			return;
		}
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.optJSONObject(i);
			String id = message == null ? null : ChatMessageProtocol.receive(m_service, message);
			if (id != null) {
				ids.add(id);
			}
		}
		if (!ids.isEmpty()) {
			MessageAckProtocol.send(m_service, ids);
		}
	}
}
