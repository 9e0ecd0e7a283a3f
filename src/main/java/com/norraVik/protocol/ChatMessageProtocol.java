package com.norraVik.protocol;

import android.os.Message;

import com.norraVik.cache.ChatHistory;
import com.norraVik.core.CoService;
import com.norraVik.core.PmHandler;
import com.norraVik.message.ChatTextMessage;
import com.norraVik.misc.Logger;
import com.norraVik.model.ChatMessage;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.state.OnlineState;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Command 5: one-to-one text chat messages, {"to": uid, "from": uid, "text", "time": millis,
 * "id"}. The chat screen sends through ChatTextMessage (type 16), whose handler this protocol
 * registers with the service. The server relays a message to the receiver, or keeps it until the
 * receiver signs in (OfflineMessageProtocol); its ack to the sender is the reply {"code": 0,
 * "id"}, or an error code with "error". The screens hear SUB_SENT or SUB_FAILED; a message that
 * cannot go out (not signed in, no connection) fails at once, and so do those still waiting when
 * the connection is lost. A reply is matched to its message by id; one without an id answers the
 * oldest waiting (the server answers in order). Replies to messages that are not the screens'
 * (MessageStressTest) are only logged.
 * <p>
 * A message the server relays to the signed-in user comes as a packet of this command without
 * "code": it goes to the chat history and the recent list of the sender's chat (hash key
 * 0_&lt;from&gt;), to the screens (SUB_RECEIVED), and is acknowledged (MessageAckProtocol).
 */
public class ChatMessageProtocol extends BaseProtocol {
	public static final int CMD = 5;

	/** A message sent and not yet answered, with its chat. */
	private static final class Pending {
		final String m_hashKey;
		final ChatMessage m_message;

		Pending(String hashKey, ChatMessage message) {
			m_hashKey = hashKey;
			m_message = message;
		}
	}

	/** The messages sent and not yet answered, in sending order. */
	private final PendingRequests<Pending> m_pending;

	public ChatMessageProtocol(CoService service) {
		super(service, CMD);
		service.registerPmHandler(ChatTextMessage.TYPE, new PmHandler.Callback() {
			@Override
			public void handle(Message msg) {
				onScreenRequest(ChatTextMessage.parse(msg.getData()));
			}
		});
		m_pending = new PendingRequests<Pending>(service) {
			@Override
			protected void onLost(Pending pending) {
				fail(pending.m_hashKey, pending.m_message, m_service.getString(R.string.chat_not_connected));
			}
		};
	}

	/** A chat screen's ChatTextMessage: send its message, or answer with the chat's history. */
	private void onScreenRequest(ChatTextMessage msg) {
		String hashKey = msg.getHashKey();
		switch (msg.getSubType()) {
			case ChatTextMessage.SUB_SEND:
				if (msg.getMessageCount() > 0) {
					sendText(hashKey, msg.getMessage(0));
				}
				break;
			case ChatTextMessage.SUB_LOAD: {
				// The user opens the chat: what it holds is read now.
				m_service.getMessageCache().getRecentList().markRead(hashKey);
				ChatTextMessage answer = ChatTextMessage.create(ChatTextMessage.SUB_HISTORY, hashKey);
				for (ChatMessage held : history(m_service).get(hashKey)) {
					answer.addMessage(held);
				}
				m_service.sendObject(answer);
				break;
			}
			default:
				Logger.warn("ChatMessageProtocol, ChatTextMessage sub-type " + msg.getSubType() + " not handled");
				break;
		}
	}

	/** Sends message to the user whose chat is hashKey, or tells the screens it cannot go out. */
	private void sendText(String hashKey, ChatMessage message) {
		if (hashKey == null || !hashKey.equals(HashkeyHelper.toUserHashKey(hashKey))) {
			fail(hashKey, message, m_service.getString(R.string.chat_not_user));
			return;
		}
		if (m_service.getLoginState().getState() != OnlineState.ID) {
			// Signed in but the connection is down, or nobody signed in (or signed out).
			fail(hashKey, message, m_service.getString(m_service.getUserState().active
					? R.string.chat_not_connected : R.string.chat_not_signed_in));
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("to", HashkeyHelper.getId(hashKey));
			body.put("from", m_service.getUserState().uid);
			body.put("text", message.getContent());
			body.put("time", message.getTime());
			body.put("id", message.getId());
		} catch (JSONException e) {
			Logger.error("ChatMessageProtocol, message cannot be built: " + e);
			return;
		}
		if (!m_pending.send(m_service, CMD, body, new Pending(hashKey, message))) {
			fail(hashKey, message, m_service.getString(R.string.chat_not_connected));
		}
	}

	@Override
	public void handle(JSONObject body) {
		if (!body.has("code")) {
			String id = receive(m_service, body);
			if (id != null) {
				MessageAckProtocol.send(m_service, Collections.singletonList(id));
			}
			return;
		}
		Pending pending = takePending(body.optString("id", ""));
		if (pending == null) {
			super.handle(body);
			return;
		}
		int code = body.optInt("code", -1);
		if (code != 0) {
			fail(pending.m_hashKey, pending.m_message, body.optString("error", "refused (" + code + ")"));
			return;
		}
		ChatMessage message = pending.m_message;
		message.setSendState(ChatMessage.SEND_OK);
		history(m_service).add(pending.m_hashKey, message);
		m_service.getMessageCache().getRecentList().addMessage(m_service.getContactStore(),
				pending.m_hashKey, message.getContent(), message.getTime(), true);
		ChatTextMessage answer = ChatTextMessage.create(ChatTextMessage.SUB_SENT, pending.m_hashKey);
		answer.addMessage(message);
		m_service.sendObject(answer);
	}

	/**
	 * A message the server delivered to the signed-in user ({"from", "text", "time", "id"}): kept
	 * in the history and the recent list of the sender's chat and told to the screens, unless it
	 * came before. Returns its id for the ack; null for a body that is no message.
	 */
	public static String receive(CoService service, JSONObject body) {
		String id = body.optString("id", "");
		int from = body.optInt("from", -1);
		if (id.length() == 0 || from <= 0) {
			Logger.warn("ChatMessageProtocol, not a chat message: " + body);
			return null;
		}
		String hashKey = HashkeyHelper.makeKey(HashkeyHelper.TYPE_USER, String.valueOf(from));
		ChatMessage message = new ChatMessage(id, body.optLong("time", System.currentTimeMillis()));
		message.setContent(body.optString("text", ""));
		if (!history(service).add(hashKey, message)) {
			Logger.debug("ChatMessageProtocol, message " + id + " came before");
			return id;
		}
		service.getMessageCache().getRecentList().addMessage(service.getContactStore(), hashKey,
				message.getContent(), message.getTime(), false);
		ChatTextMessage msg = ChatTextMessage.create(ChatTextMessage.SUB_RECEIVED, hashKey);
		msg.addMessage(message);
		service.sendObject(msg);
		return id;
	}

	/** The waiting message with id, or without an id the oldest waiting; null when none. */
	private Pending takePending(String id) {
		if (id.length() == 0) {
			return m_pending.pollFirst();
		}
		for (Pending pending : m_pending.getWaiting()) {
			if (id.equals(pending.m_message.getId()) && m_pending.remove(pending)) {
				return pending;
			}
		}
		return null;
	}

	/** The service's chat history, of the user signed in now. */
	private static ChatHistory history(CoService service) {
		ChatHistory history = service.getMessageCache().getChatHistory();
		history.setUser(service.getUserState().uid);
		return history;
	}

	private void fail(String hashKey, ChatMessage message, String error) {
		Logger.warn("ChatMessageProtocol, message " + message.getId() + " to " + hashKey + " not sent: " + error);
		m_service.sendObject(ChatTextMessage.createFailed(hashKey, message, error));
	}
}
