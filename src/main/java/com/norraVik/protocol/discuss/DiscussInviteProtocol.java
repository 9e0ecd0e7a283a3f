package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.message.ActivityMessage;
import com.norraVik.misc.Logger;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command 13: Invites members to a discussion group. Request {"id", "members": [user id...]}
 * (friends of the user); the reply is {"code": 0, "group"} (see DiscussListProtocol) or an error
 * code with "error" and "id". The screens ask through the ActivityMessage that
 * MessageFactory.createDisGroupMemberMessage builds for the group's hash key; the result goes back
 * to them as ContactMessage SUB_DISCUSS.
 */
public class DiscussInviteProtocol extends BaseProtocol {
	public static final int CMD = 13;

	public DiscussInviteProtocol(CoService service) {
		super(service, CMD);
	}

	/** Asks the server to add the request's members to its group, or tells the screens why not. */
	public static void request(CoService service, ActivityMessage msg) {
		String groupKey = msg.getHashKey();
		boolean isGroup = HashkeyHelper.getType(groupKey) == HashkeyHelper.TYPE_DISCUSS;
		JSONObject body = new JSONObject();
		try {
			body.put("id", isGroup ? HashkeyHelper.getIdText(groupKey) : "");
			body.put("members", DiscussCreateProtocol.userIds(service, msg.getMembers()));
		} catch (JSONException e) {
			Logger.error("DiscussInviteProtocol, request cannot be built: " + e);
			return;
		}
		Logger.info("DiscussInviteProtocol, inviting " + msg.getMembers() + " to " + groupKey);
		DiscussCreateProtocol.sendRequest(service, CMD, body, groupKey);
	}

	@Override
	public void handle(JSONObject body) {
		DiscussListProtocol.answer(m_service, body);
	}
}
