package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.message.ActivityMessage;
import com.norraVik.message.ContactMessage;
import com.norraVik.misc.Logger;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.protocol.BaseProtocol;
import com.norraVik.state.OnlineState;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Command 10: Creates a discussion group. Request {"members": [user id...]} (friends of the user,
 * who is a member anyway, each once; the server names the group after its members); the reply is
 * {"code": 0, "group"} (see DiscussListProtocol) or an error code with "error". The screens ask
 * through the ActivityMessage that MessageFactory.createDisGroupMemberMessage builds in create
 * mode; the result goes back to them as ContactMessage SUB_DISCUSS.
 */
public class DiscussCreateProtocol extends BaseProtocol {
	public static final int CMD = 10;

	/** Error code of a request the service could not send (no member, not online, no connection). */
	public static final int CODE_NOT_SENT = -1;

	public DiscussCreateProtocol(CoService service) {
		super(service, CMD);
	}

	/**
	 * Asks the server to make a group of the request's chat (the user of a one-to-one chat) and
	 * members, or tells the screens why not.
	 */
	public static void request(CoService service, ActivityMessage msg) {
		List<String> members = new ArrayList<String>(msg.getMembers());
		if (msg.getHashKey() != null) {
			members.add(0, msg.getHashKey());
		}
		JSONObject body = new JSONObject();
		try {
			body.put("members", userIds(service, members));
		} catch (JSONException e) {
			Logger.error("DiscussCreateProtocol, request cannot be built: " + e);
			return;
		}
		Logger.info("DiscussCreateProtocol, group from " + msg.getHashKey() + " with " + msg.getMembers());
		sendRequest(service, CMD, body, null);
	}

	/** The user ids of the members' hash keys (users' or discuss members' keys), without the user's own. */
	static JSONArray userIds(CoService service, List<String> members) {
		JSONArray ids = new JSONArray();
		int self = service.getUserState().uid;
		Set<Integer> seen = new HashSet<Integer>();
		for (String key : members) {
			String userKey = HashkeyHelper.toUserHashKey(key);
			int id = userKey != null ? HashkeyHelper.getId(userKey) : -1;
			if (id > 0 && id != self && seen.add(id)) {
				ids.put(id);
			}
		}
		return ids;
	}

	/**
	 * Sends a create or an invitation that names members; one without members, or that cannot go
	 * out, is answered at once (ContactMessage SUB_DISCUSS with CODE_NOT_SENT, for groupKey).
	 */
	static void sendRequest(CoService service, int cmd, JSONObject body, String groupKey) {
		int textId = 0;
		if (body.optJSONArray("members") == null || body.optJSONArray("members").length() == 0) {
			textId = R.string.contacts_no_member;
		} else if (service.getLoginState().getState() != OnlineState.ID || !send(service, cmd, body)) {
			textId = R.string.contacts_not_connected;
		}
		if (textId != 0) {
			service.sendObject(ContactMessage.createResult(ContactMessage.SUB_DISCUSS, CODE_NOT_SENT,
					service.getString(textId), groupKey, null));
		}
	}

	@Override
	public void handle(JSONObject body) {
		DiscussListProtocol.answer(m_service, body);
	}
}
