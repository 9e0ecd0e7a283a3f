package com.norraVik.protocol;

import android.os.Message;
import android.util.Base64;

import com.norraVik.cache.ChatHistory;
import com.norraVik.core.CoService;
import com.norraVik.core.PmHandler;
import com.norraVik.manager.ContactStore;
import com.norraVik.message.ChatTextMessage;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.Logger;
import com.norraVik.model.ChatMessage;
import com.norraVik.objects.DiscussGroup;
import com.norraVik.objects.DiscussMember;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.objects.User;
import com.norraVik.protocol.contact.ClusterInfoProtocol;
import com.norraVik.state.LoginStateMachine;
import com.norraVik.state.OnlineState;
import com.norraVik.zone.text.FaceTextBuilder;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Command 5: chat messages, {"to": uid} to a user or {"group": hash key} to a group chat (a
 * discuss group "3_g5"), with "from": uid, "time": millis, "id" and what the message holds:
 * "text", a picture ("image", Base64), a file ("file", Base64, and its "name") or a voice clip
 * ("voice", Base64, and its "duration"). The chat screen sends through ChatTextMessage (type 16),
 * whose handler this protocol registers with the service. The server relays a message to the
 * receivers, or keeps it until a receiver signs in (OfflineMessageProtocol); its ack to the
 * sender is the reply {"code": 0, "id"}, or an error code with "error". The screens hear SUB_SENT
 * or SUB_FAILED; a message that cannot go out (not signed in, no connection) fails at once, and
 * so do those still waiting when the connection is lost. A reply is matched to its message by
 * id; one without an id answers the oldest waiting (the server answers in order). Replies to
 * messages that are not the screens' (MessageStressTest) are only logged.
 * <p>
 * A message the server relays to the signed-in user comes as a packet of this command without
 * "code" (from another member of a group with the group's key and the sender's "nick"; merged
 * messages as "merge": {"title", "abstract", "url"}): its file is written to the user's folder,
 * it goes to the chat history and the recent list of its chat (the sender's key 0_&lt;from&gt;,
 * or the group's), to the screens (SUB_RECEIVED), and is acknowledged (MessageAckProtocol).
 * <p>
 * The history and the recent list are the signed-in user's, loaded from the local store when the
 * service comes online and saved there on each change (CacheLoader); the screens get the recent
 * list whenever it changes. The screens also ask for a group chat's members and empty a chat's
 * history here.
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
		service.getLoginState().addStateListener(new LoginStateMachine.StateListener() {
			@Override
			public void onStateChanged(int oldState, int newState) {
				if (newState == OnlineState.ID) {
					m_service.getCacheLoader().load();
					sendRecent(m_service);
				}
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
				sendRecent(m_service);
				ChatTextMessage answer = ChatTextMessage.create(ChatTextMessage.SUB_HISTORY, hashKey);
				for (ChatMessage held : history(m_service).get(hashKey)) {
					answer.addMessage(held);
				}
				m_service.sendObject(answer);
				if (answer.getMessageCount() == 0) {
					// Nothing held here: the messages the server keeps of the chat, if any.
					RoamingMessageProtocol.requestHistory(m_service, hashKey);
				}
				break;
			}
			case ChatTextMessage.SUB_READ:
				m_service.getMessageCache().getRecentList().markRead(hashKey);
				sendRecent(m_service);
				break;
			case ChatTextMessage.SUB_ROAM:
				if (!RoamingMessageProtocol.request(m_service, msg.getNumber())) {
					m_service.sendObject(ChatTextMessage.create(ChatTextMessage.SUB_ROAM, null)
							.setError(m_service.getString(R.string.chat_not_connected)));
				}
				break;
			case ChatTextMessage.SUB_REPORT:
				ReportProtocol.request(m_service, msg.getReport());
				break;
			case ChatTextMessage.SUB_MEMBERS:
				sendMembers(hashKey);
				break;
			case ChatTextMessage.SUB_RECENT:
				sendRecent(m_service);
				break;
			case ChatTextMessage.SUB_CLEAR:
				history(m_service).remove(hashKey);
				m_service.getMessageCache().getRecentList().remove(hashKey);
				sendRecent(m_service);
				m_service.sendObject(ChatTextMessage.create(ChatTextMessage.SUB_CLEAR, hashKey));
				break;
			default:
				Logger.warn("ChatMessageProtocol, ChatTextMessage sub-type " + msg.getSubType() + " not handled");
				break;
		}
	}

	/** Sends message to the user or the group whose chat is hashKey, or tells the screens it cannot go out. */
	public void sendText(String hashKey, ChatMessage message) {
		boolean toUser = hashKey != null && hashKey.equals(HashkeyHelper.toUserHashKey(hashKey));
		if (!toUser && !isGroup(hashKey)) {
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
			if (toUser) {
				body.put("to", HashkeyHelper.getId(hashKey));
			} else {
				body.put("group", hashKey);
			}
			body.put("from", m_service.getUserState().uid);
			body.put("time", message.getTime());
			body.put("id", message.getId());
			putContent(body, message);
		} catch (JSONException | IOException e) {
			fail(hashKey, message, String.valueOf(e.getMessage()));
			return;
		}
		if (!m_pending.send(m_service, CMD, body, new Pending(hashKey, message))) {
			fail(hashKey, message, m_service.getString(R.string.chat_not_connected));
		}
	}

	/** A discuss group's key; a group's members get its messages. */
	private static boolean isGroup(String hashKey) {
		int type = HashkeyHelper.getType(hashKey);
		return type == HashkeyHelper.TYPE_CLUSTER
				|| type == HashkeyHelper.TYPE_DISCUSS && HashkeyHelper.toUserHashKey(hashKey) == null;
	}

	private static final String[] FILE_FIELDS = { null, "image", "file", "voice" };

	/** The text, or the picture, file or voice clip read from its path. */
	private static void putContent(JSONObject body, ChatMessage message) throws JSONException, IOException {
		int kind = message.getKind();
		if (kind == ChatMessage.KIND_TEXT || kind >= FILE_FIELDS.length) {
			body.put("text", message.getContent());
			return;
		}
		byte[] bytes = Files.readAllBytes(new File(message.getPath()).toPath());
		body.put(FILE_FIELDS[kind], Base64.encodeToString(bytes, Base64.NO_WRAP));
		body.put("name", message.getContent());
		body.put("duration", message.getExtra());
	}

	/** The members of a group chat, the signed-in user too, for the @ screens. */
	private void sendMembers(String hashKey) {
		if (HashkeyHelper.getType(hashKey) == HashkeyHelper.TYPE_CLUSTER) {
			// a group's members come with its information (ClusterInfoProtocol); the chat's key as asker names no screen
			((RequestRelayProtocol) m_service.getSessionManager().getProtocol(ClusterInfoProtocol.CMD)).request(
					ServerRequestMessage.create(ClusterInfoProtocol.CMD, hashKey, "id", HashkeyHelper.getId(hashKey)));
			return;
		}
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		ContactStore store = m_service.getContactStore();
		DiscussGroup group = isGroup(hashKey) ? store.getDiscussStore().getGroup(HashkeyHelper.getIdText(hashKey)) : null;
		for (DiscussMember member : group != null ? group.getMembers() : new ArrayList<DiscussMember>()) {
			keys.add(member.getHashKey());
			names.add(store.getUser(member.getUserId()).getDisplayName());
		}
		ChatTextMessage answer = ChatTextMessage.create(ChatTextMessage.SUB_MEMBERS, hashKey);
		answer.setMembers(keys, names);
		m_service.sendObject(answer);
	}

	/** The recent chats to the screens, and the list and history to the local store. */
	public static void sendRecent(CoService service) {
		ChatTextMessage msg = ChatTextMessage.create(ChatTextMessage.SUB_RECENT, null);
		msg.setRecent(service.getMessageCache().getRecentList().getItems());
		service.sendObject(msg);
		service.getCacheLoader().save();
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
				pending.m_hashKey, preview(m_service, message), message.getTime(), true);
		sendRecent(m_service);
		ChatTextMessage answer = ChatTextMessage.create(ChatTextMessage.SUB_SENT, pending.m_hashKey);
		answer.addMessage(message);
		m_service.sendObject(answer);
	}

	/**
	 * A message the server delivered to the signed-in user ({"from", "time", "id", "group" in a
	 * group chat, and its content}): kept in the history and the recent list of its chat and told
	 * to the screens, unless it came before. Returns its id for the ack; null for a body that is
	 * no message.
	 */
	public static String receive(CoService service, JSONObject body) {
		String id = body.optString("id", "");
		int from = body.optInt("from", -1);
		String group = body.optString("group", "");
		if (id.length() == 0 || from <= 0 || (group.length() > 0 && !isGroup(group))) {
			Logger.warn("ChatMessageProtocol, not a chat message: " + body);
			return null;
		}
		// The user's own come back with the roaming messages (RoamingMessageProtocol).
		boolean self = from == service.getUserState().uid;
		String hashKey = group.length() > 0 ? group
				: HashkeyHelper.makeKey(HashkeyHelper.TYPE_USER, String.valueOf(self ? body.optInt("to") : from));
		ChatMessage message = new ChatMessage(id, body.optLong("time", System.currentTimeMillis()));
		message.setContent(body.optString("text", ""));
		message.setFromSelf(self);
		if (group.length() > 0 && !self) {
			message.setSender(body.optString("nick", String.valueOf(from)));
		}
		if (!readContent(service, body, message)) {
			return id;
		}
		User sender = group.length() > 0 || self ? null : service.getContactStore().getUser(from);
		if (sender != null && !sender.isFriend() && body.has("nick")) {
			// a user who is no friend is known by the name the message gives
			sender.setName(body.optString("nick"));
		}
		if (!history(service).add(hashKey, message)) {
			Logger.debug("ChatMessageProtocol, message " + id + " came before");
			return id;
		}
		service.getMessageCache().getRecentList().addMessage(service.getContactStore(), hashKey,
				preview(service, message), message.getTime(), self);
		sendRecent(service);
		ChatTextMessage msg = ChatTextMessage.create(ChatTextMessage.SUB_RECEIVED, hashKey);
		msg.addMessage(message);
		service.sendObject(msg);
		return id;
	}

	private static final String[] FILE_DIRS = { null, "U_IMAGE", "U_DOWNLOAD", "U_AUD" };

	/** The picture, file or voice clip written to the user's folder, or the merged messages; false when it cannot be kept. */
	private static boolean readContent(CoService service, JSONObject body, ChatMessage message) {
		JSONObject merge = body.optJSONObject("merge");
		if (merge != null) {
			message.setKind(ChatMessage.KIND_MERGE);
			message.setName(merge.optString("title"));
			message.setContent(merge.optString("abstract"));
			message.setExtra(merge.optString("url"));
		}
		for (int kind = 1; kind < FILE_FIELDS.length; kind++) {
			if (!body.has(FILE_FIELDS[kind])) {
				continue;
			}
			String name = new File(body.optString("name", "")).getName();
			File file = new File(service.getPathManager().getPath(FILE_DIRS[kind]),
					new File(message.getId()).getName() + "_" + (name.length() > 0 ? name : FILE_FIELDS[kind]));
			try {
				Files.write(file.toPath(), Base64.decode(body.optString(FILE_FIELDS[kind]), Base64.DEFAULT));
			} catch (IOException | IllegalArgumentException e) {
				Logger.error("ChatMessageProtocol, cannot keep " + file + ": " + e);
				return false;
			}
			message.setKind(kind);
			message.setPath(file.getPath());
			message.setContent(name);
			message.setExtra(body.optString("duration", ""));
		}
		return true;
	}

	/** What the recent list shows of a message. */
	private static String preview(CoService service, ChatMessage message) {
		switch (message.getKind()) {
			case ChatMessage.KIND_IMAGE:
				return service.getString(R.string.chat_preview_image);
			case ChatMessage.KIND_FILE:
				return service.getString(R.string.chat_preview_file, message.getContent());
			case ChatMessage.KIND_VOICE:
				return service.getString(R.string.chat_preview_voice);
			case ChatMessage.KIND_MERGE:
				return service.getString(R.string.chat_preview_merge, message.getName());
			default:
				// a face as the chat's foot bar names it
				return FaceTextBuilder.FACE.matcher(message.getContent()).replaceAll("[" + service.getString(R.string.face) + "]");
		}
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
