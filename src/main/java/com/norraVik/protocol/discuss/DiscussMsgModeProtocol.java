package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.manager.ContactStore;
import com.norraVik.message.ActivityMessage;
import com.norraVik.message.ContactMessage;
import com.norraVik.misc.Logger;
import com.norraVik.objects.DiscussGroup;
import com.norraVik.objects.DiscussMember;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.protocol.BaseProtocol;
import com.zallarix.implayer.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command 89: Sets the message mode (do-not-disturb) of a discussion group member and the account
 * that receives the group's messages for the member (the user's own id, or one of the user's
 * roles'). Request {"params": [group id, user id], "msgMode", "accountId", "flags"}; the reply is
 * {"code": 0, "params", "msgMode", "accountId"}, kept in the member of the ContactStore, or an
 * error code with "error". The result goes to the screens as ContactMessage SUB_DISCUSS.
 */
public class DiscussMsgModeProtocol extends BaseProtocol {
	public static final int CMD = 89;

	public DiscussMsgModeProtocol(CoService service) {
		super(service, CMD);
	}

	/** Sets the message mode of a discussion group member; params are the parts of the member's hash key. */
	public static boolean send(CoService service, String[] params, int msgMode, int accountId, int flags) {
		JSONObject body = new JSONObject();
		try {
			body.put("params", new JSONArray(Arrays.asList(params)));
			body.put("msgMode", msgMode);
			body.put("accountId", accountId);
			body.put("flags", flags);
		} catch (JSONException e) {
			Logger.error("DiscussMsgModeProtocol.send: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}

	/**
	 * Sets where the request's member (its hash key) receives the group's messages
	 * (MessageFactory.createDisGroupReceiveEndMessage), keeping its message mode, or tells the
	 * screens why not.
	 */
	public static void request(CoService service, ActivityMessage msg) {
		String[] params = DiscussMember.splitHashKey(msg.getHashKey());
		DiscussGroup group = params != null ? service.getContactStore().getDiscussStore().getGroup(params[0]) : null;
		DiscussMember member = group != null ? group.getMember(msg.getHashKey()) : null;
		if (member == null || !send(service, params, member.getMsgMode(), msg.toBundle().getInt("accountId"), 0)) {
			service.sendObject(ContactMessage.createResult(ContactMessage.SUB_DISCUSS, DiscussCreateProtocol.CODE_NOT_SENT,
					service.getString(R.string.contacts_not_connected), group != null ? group.getHashKey() : null, null));
		}
	}

	@Override
	public void handle(JSONObject body) {
		JSONArray params = body.optJSONArray("params");
		String groupId = params != null ? params.optString(0) : "";
		String groupKey = groupId.length() > 0 ? HashkeyHelper.makeKey(HashkeyHelper.TYPE_DISCUSS, groupId) : null;
		ContactStore store = m_service.getContactStore();
		DiscussGroup group = store.getDiscussStore().getGroup(groupId);
		DiscussMember member = group != null ? group.getMember(DiscussMember.makeHashKey(groupId, params.optInt(1))) : null;
		if (body.optInt("code", -1) != 0 || member == null) {
			String error = body.optString("error", "discuss member not changed");
			int code = body.optInt("code", -1) != 0 ? body.optInt("code", -1) : -1;
			m_service.sendObject(ContactMessage.createResult(ContactMessage.SUB_DISCUSS, code, error, groupKey, null));
			return;
		}
		member.setMsgMode(body.optInt("msgMode"));
		member.setAccountId(body.optInt("accountId"));
		store.getSyncState().markDirty();
		store.save();
		m_service.sendObject(ContactMessage.createResult(ContactMessage.SUB_DISCUSS, 0, null, groupKey, group.getDisplayName()));
	}
}
