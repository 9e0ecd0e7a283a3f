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

	private final PendingRequests<String> m_pending;

	public RequestRelayProtocol(CoService service, int command) {
		super(service, command);
		m_pending = new PendingRequests<String>(service) {
			@Override
			protected void onLost(String from) {
				refuse(from);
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
		String from = msg.getFrom() != null ? msg.getFrom() : "";
		if (m_service.getLoginState().getState() != OnlineState.ID
				|| !m_pending.send(m_service, getCommand(), msg.getBody(), from)) {
			refuse(from);
		}
	}

	private void refuse(String to) {
		to = "".equals(to) ? null : to;
		JSONObject body = new JSONObject();
		try {
			body.put("code", -1).put("error", m_service.getString(R.string.contacts_not_connected));
		} catch (JSONException e) {
			// cannot happen with these values
		}
		m_service.sendObject(ServerRequestMessage.createReply(getCommand(), to, body));
	}

	@Override
	public void handle(JSONObject body) {
		String to = body.optBoolean("push") ? null : m_pending.pollFirst();
		if ("".equals(to)) {
			// a request that named no screen: its answer is for any screen
			to = null;
		}
		if (body.optInt("code", -1) == 0) {
			apply(body);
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
