package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Commands 1200 (factions) and 1201 (co-groups: teams and temporary groups), one relay each: the
 * screens' requests, {"op", ...}, and the replies, {"code": 0, "op", ...} or an error code with
 * "error", as RequestRelayProtocol relays them; a body marked "push" (e.g. a faction's new news
 * item) goes to all screens. A refusal (code -1) names the op refused, as the screens tell their
 * answers by op; while not signed in, it says so.
 */
public class GuildProtocol extends RequestRelayProtocol {
	public static final int CMD_FACTION = 1200;
	public static final int CMD_COGROUP = 1201;

	public GuildProtocol(CoService service, int cmd) {
		super(service, cmd);
	}

	@Override
	protected int getNotSignedInText() {
		return R.string.role_not_signed_in;
	}

	@Override
	protected JSONObject refusal(JSONObject request, int textId) throws JSONException {
		return super.refusal(request, textId).put("op", request.optString("op"));
	}
}
