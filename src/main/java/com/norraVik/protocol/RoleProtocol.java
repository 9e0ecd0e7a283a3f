package com.norraVik.protocol;

import android.os.Message;

import com.norraVik.core.CoService;
import com.norraVik.core.PmHandler;
import com.norraVik.message.RoleMessage;
import com.norraVik.misc.Logger;
import com.norraVik.model.RoleInfo;
import com.norraVik.state.OnlineState;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Command 200: the signed-in user's game roles, kept by the IM server per account. Request
 * {"op": "list" | "add" | "setCurrent" | "setOnline", "scope", and the op's fields "name",
 * "server", "level", "roleId", "online"}; the reply is {"code": 0, "op", "scope", "roles": [...],
 * "current", "roleId"} or an error code with "error".
 * <p>
 * The role screens ask through RoleMessage; this protocol sends their request and answers the
 * screens with a RoleMessage when the reply comes. The server answers a connection's requests in
 * order, so the screens waiting are kept in that order. A request while the service is not
 * signed in, or that cannot be sent, is refused at once; requests still waiting when the
 * connection is lost are refused then.
 */
public class RoleProtocol extends BaseProtocol {
	public static final int CMD = 200;

	/** Error code of a request the service could not send (not online, no connection). */
	public static final int CODE_NOT_SENT = -1;

	private static final String[] OPS = { "list", "add", "setCurrent", "setOnline" };

	/** A screen's request sent and not yet answered. */
	private static final class Pending {
		final int m_op;
		final String m_from;
		final String m_scope;

		Pending(int op, String from, String scope) {
			m_op = op;
			m_from = from;
			m_scope = scope;
		}
	}

	private final PendingRequests<Pending> m_pending;

	public RoleProtocol(CoService service) {
		super(service, CMD);
		service.registerPmHandler(RoleMessage.TYPE, new PmHandler.Callback() {
			@Override
			public void handle(Message msg) {
				request(RoleMessage.parse(msg.getData()));
			}
		});
		m_pending = new PendingRequests<Pending>(service) {
			@Override
			protected void onLost(Pending pending) {
				refuse(pending.m_op, pending.m_from, R.string.role_not_connected);
			}
		};
	}

	/** Sends a screen's request, or refuses it at once when it cannot go out. */
	private void request(RoleMessage msg) {
		int op = msg.getSubType();
		if (op < 0 || op >= OPS.length) {
			Logger.warn("RoleProtocol, unknown operation " + op);
			return;
		}
		if (m_service.getLoginState().getState() != OnlineState.ID) {
			refuse(op, msg.getFrom(), R.string.role_not_signed_in);
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("op", OPS[op]);
			body.put("scope", msg.getScope());
			if (op == RoleMessage.OP_ADD) {
				body.put("name", msg.getName());
				body.put("server", msg.getServer());
				body.put("level", msg.getLevel());
			} else if (op == RoleMessage.OP_SET_CURRENT) {
				body.put("roleId", msg.getRoleId());
			} else if (op == RoleMessage.OP_SET_ONLINE) {
				body.put("roleId", msg.getRoleId());
				body.put("online", msg.isOnline());
			}
		} catch (JSONException e) {
			Logger.error("RoleProtocol, request cannot be built: " + e);
			return;
		}
		if (!m_pending.send(m_service, CMD, body, new Pending(op, msg.getFrom(), msg.getScope()))) {
			refuse(op, msg.getFrom(), R.string.role_not_connected);
			return;
		}
		Logger.debug("RoleProtocol, " + OPS[op] + " sent for " + msg.getFrom());
	}

	@Override
	public void handle(JSONObject body) {
		Pending pending = m_pending.pollFirst();
		int op = opOf(body.optString("op"), pending);
		String to = pending != null ? pending.m_from : null;
		int code = body.optInt("code", -1);
		if (code != 0) {
			String error = body.optString("error", "role request refused (" + code + ")");
			Logger.warn("RoleProtocol, " + OPS[op] + " refused: " + error);
			m_service.sendObject(RoleMessage.createError(op, to, code, error));
			return;
		}
		String scope = body.optString("scope", pending != null ? pending.m_scope : "");
		List<RoleInfo> roles = RoleInfo.listFromJson(body.optJSONArray("roles"));
		String roleId = body.has("roleId") ? body.optString("roleId") : null;
		m_service.sendObject(RoleMessage.createReply(op, to, scope, roles, body.optString("current", ""), roleId));
	}

	/** The operation a reply answers: the one it names, else the one waited for. */
	private static int opOf(String name, Pending pending) {
		for (int i = 0; i < OPS.length; i++) {
			if (OPS[i].equals(name)) {
				return i;
			}
		}
		return pending != null ? pending.m_op : RoleMessage.OP_LIST;
	}

	private void refuse(int op, String to, int textId) {
		m_service.sendObject(RoleMessage.createError(op, to, CODE_NOT_SENT, m_service.getString(textId)));
	}
}
