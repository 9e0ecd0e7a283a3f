package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.message.FriendDetailMessage;
import com.norraVik.misc.Logger;
import com.norraVik.net.PacketSender;
import com.norraVik.objects.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command 70: Loads the details of a user. Request {"userId"}; the reply is {"code": 0, "userId",
 * "user": {"uid", "account", "nick", "signature", ...}, "friend", "remark", "group", "blocked",
 * "common": the friends both have, "roles": the user's game roles}. The user's name, signature,
 * remark, group and blacklist mark are kept in the store, and the screens get them
 * (FriendDetailMessage).
 */
public class UserInfoProtocol extends RequestRelayProtocol {
	public static final int CMD = 70;

	public UserInfoProtocol(CoService service) {
		super(service, CMD);
	}

	/** Asks for the details of a user. */
	public static boolean request(PacketSender sender, int userId) {
		JSONObject body = new JSONObject();
		try {
			body.put("userId", userId);
		} catch (JSONException e) {
			Logger.error("UserInfoProtocol.request: " + e.getMessage());
			return false;
		}
		return sender.send(CMD, body);
	}

	@Override
	protected void apply(JSONObject body) {
		JSONObject info = body.optJSONObject("user");
		User user = m_service.getContactStore().getUser(body.optInt("userId", -1));
		if (info == null || user == null) {
			return;
		}
		user.setName(info.optString("nick"));
		user.setSignature(info.optString("signature"));
		user.setAlias(body.optString("remark"));
		user.setFriendGroup(body.optInt("group"));
		user.setBlocked(body.optBoolean("blocked"));
		save(true);
		FriendDetailMessage.sendLocal(m_service, user.getHashKey());
	}
}
