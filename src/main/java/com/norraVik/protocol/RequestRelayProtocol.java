package com.norraVik.protocol;

import android.os.Message;

import com.norraVik.core.CoService;
import com.norraVik.core.PmHandler;
import com.norraVik.misc.Logger;
import com.norraVik.message.ContactMessage;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.User;
import com.norraVik.state.OnlineState;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server command the screens ask through a ServerRequestMessage (routeRequests finds the relay
 * of its command): the screen's body goes to the server
 * as it is, and the server's reply goes back to the screen that asked (the server answers in
 * order, so the screens waiting are kept in that order); a packet the server pushes by itself
 * ("push": true) goes to every screen. A success is first taken into the ContactStore (apply). A
 * request while not signed in, that cannot be sent, or still waiting when the connection is lost,
 * is answered with code -1 and why. A request that names no screen is answered to every screen.
 */
public class RequestRelayProtocol extends BaseProtocol {
	/** Command 1160: the friends of friends who are not friends yet (the recommended friends). */
	public static final int CMD_RECOMMEND = 1160;
	/** Command 1280: who may see the user's zone, whose zone the user does not see, the zone shield list. */
	public static final int CMD_ZONE_PERMISSION = 1280;
	/** Command 1281: the permission (visible or invisible) of the user's own zone feeds. */
	public static final int CMD_FEED_PERMISSION = 1281;
	/** Command 1440: the signed-in user confirms the login of a PC by the code of its QR code. */
	public static final int CMD_PC_LOGIN = 1440;

	private final PendingRequests<ServerRequestMessage> m_pending;

	public RequestRelayProtocol(CoService service, int command) {
		super(service, command);
		m_pending = new PendingRequests<ServerRequestMessage>(service) {
			@Override
			protected void onLost(ServerRequestMessage request) {
				refuse(request, R.string.contacts_not_connected);
			}
		};
	}

	/** Routes the screens' ServerRequestMessages to the relay protocol of their command. */
	public static void routeRequests(final CoService service) {
		service.registerPmHandler(ServerRequestMessage.TYPE, new PmHandler.Callback() {
			@Override
			public void handle(Message msg) {
				ServerRequestMessage request = ServerRequestMessage.parse(msg.getData());
				BaseProtocol protocol = service.getSessionManager().getProtocol(request.getCommand());
				if (protocol instanceof RequestRelayProtocol) {
					((RequestRelayProtocol) protocol).request(request);
				} else {
					Logger.warn("RequestRelayProtocol, no relay for command " + request.getCommand());
				}
			}
		});
	}

	/** Sends a screen's request, or answers at once that it cannot go out. */
	public void request(ServerRequestMessage msg) {
		if (m_service.getLoginState().getState() != OnlineState.ID) {
			refuse(msg, getNotSignedInText());
		} else if (!m_pending.send(m_service, getCommand(), msg.getBody(), msg)) {
			refuse(msg, R.string.contacts_not_connected);
		}
	}

	/** The text of the refusal of a request while not signed in. */
	protected int getNotSignedInText() {
		return R.string.contacts_not_connected;
	}

	/** The answer to a request that did not go out: code -1 and why (the text textId). */
	protected JSONObject refusal(JSONObject request, int textId) throws JSONException {
		return new JSONObject().put("code", -1).put("error", m_service.getString(textId));
	}

	private void refuse(ServerRequestMessage request, int textId) {
		try {
			m_service.sendObject(ServerRequestMessage.createReply(getCommand(), toOf(request), refusal(request.getBody(), textId)));
		} catch (JSONException e) {
			Logger.error(getClass().getSimpleName() + ", refusal cannot be built: " + e);
		}
	}

	/** The screen a request's answer goes to; null (every screen) when it named none. */
	private static String toOf(ServerRequestMessage request) {
		return request == null || "".equals(request.getFrom()) ? null : request.getFrom();
	}

	@Override
	public void handle(JSONObject body) {
		String to = body.optBoolean("push") ? null : toOf(m_pending.pollFirst());
		if (body.optInt("code", -1) == 0) {
			apply(body);
		} else {
			Logger.warn(getClass().getSimpleName() + " " + getCommand() + ", refused: " + body.optString("error"));
		}
		m_service.sendObject(ServerRequestMessage.createReply(getCommand(), to, body));
	}

	/** Takes a successful reply into the store; most commands change nothing there. */
	protected void apply(JSONObject body) {
	}

	/** The stored user of body "uid" (null for none), for apply. */
	protected User userOf(JSONObject body) {
		return m_service.getContactStore().getUser(body.optInt("uid", -1));
	}

	/** After apply changed the store: saved, and with changed names the screens get the new lists. */
	protected void save(boolean namesChanged) {
		m_service.getContactStore().save();
		if (namesChanged) {
			ContactMessage.sendLists(m_service);
		}
	}
}
