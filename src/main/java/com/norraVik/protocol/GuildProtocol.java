package com.norraVik.protocol;

import android.os.Message;

import com.norraVik.core.CoService;
import com.norraVik.core.PmHandler;
import com.norraVik.message.GuildMessage;
import com.norraVik.misc.Logger;
import com.norraVik.state.OnlineState;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Commands 1200 (factions) and 1201 (co-groups: teams and temporary groups), one instance each.
 * The screens' requests come as GuildMessage of the command's number; the request body goes to
 * the server as it is, {"op", ...}, and the reply body, {"code": 0, "op", ...} or an error code
 * with "error", goes back to the screen that asked. The server answers a connection in order, so
 * the screens waiting are kept in that order; a body marked "push" is no answer and goes to all
 * screens. A request while not signed in, or that cannot go out, or still waiting when the
 * connection is lost, is refused with code -1.
 */
public class GuildProtocol extends BaseProtocol {
	public static final int CMD_FACTION = GuildMessage.TYPE_FACTION;
	public static final int CMD_COGROUP = GuildMessage.TYPE_COGROUP;

	/** Error code of a request the service could not send. */
	public static final int CODE_NOT_SENT = -1;

	private final PendingRequests<GuildMessage> m_pending;

	public GuildProtocol(CoService service, int cmd) {
		super(service, cmd);
		service.registerPmHandler(cmd, new PmHandler.Callback() {
			@Override
			public void handle(Message msg) {
				request(GuildMessage.parse(getCommand(), msg.getData()));
			}
		});
		m_pending = new PendingRequests<GuildMessage>(service) {
			@Override
			protected void onLost(GuildMessage request) {
				refuse(request, R.string.contacts_not_connected);
			}
		};
	}

	private void request(GuildMessage msg) {
		if (m_service.getLoginState().getState() != OnlineState.ID) {
			refuse(msg, R.string.role_not_signed_in);
		} else if (!m_pending.send(m_service, getCommand(), msg.getBody(), msg)) {
			refuse(msg, R.string.contacts_not_connected);
		}
	}

	@Override
	public void handle(JSONObject body) {
		if (body.optBoolean("push")) {
			m_service.sendObject(GuildMessage.createReply(getCommand(), null, body));
			return;
		}
		GuildMessage pending = m_pending.pollFirst();
		if (body.optInt("code", -1) != 0) {
			Logger.warn("GuildProtocol " + getCommand() + ", " + body.optString("op") + " refused: " + body.optString("error"));
		}
		m_service.sendObject(GuildMessage.createReply(getCommand(), pending != null ? pending.getFrom() : null, body));
	}

	private void refuse(GuildMessage request, int textId) {
		JSONObject body = new JSONObject();
		try {
			body.put("op", request.getBody().optString("op"));
			body.put("code", CODE_NOT_SENT);
			body.put("error", m_service.getString(textId));
		} catch (JSONException e) {
			Logger.error("GuildProtocol, refusal cannot be built: " + e);
			return;
		}
		m_service.sendObject(GuildMessage.createReply(getCommand(), request.getFrom(), body));
	}
}
