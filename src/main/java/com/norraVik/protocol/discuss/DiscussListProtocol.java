package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.manager.ContactStore;
import com.norraVik.manager.DiscussStore;
import com.norraVik.message.ContactMessage;
import com.norraVik.misc.Logger;
import com.norraVik.objects.DiscussGroup;
import com.norraVik.objects.DiscussMember;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.objects.User;
import com.norraVik.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Command 83: Loads the user's discussion groups. Request {}; the reply, and the list the server
 * pushes (seq 0) when another member creates, joins or leaves one of them, is {"code": 0,
 * "groups": [group...]}, a group being {"id", "name", "members": [{"uid", "account", "nick"}...]}.
 * The list replaces the groups in the ContactStore, which is saved, and goes to the screens
 * (ContactMessage lists). The service asks for it each time it comes online (ContactListProtocol).
 */
public class DiscussListProtocol extends BaseProtocol {
	public static final int CMD = 83;

	public DiscussListProtocol(CoService service) {
		super(service, CMD);
	}

	/** Asks for the discuss groups; false when there is no connection. */
	public static boolean request(CoService service) {
		return send(service, CMD, new JSONObject());
	}

	@Override
	public void handle(JSONObject body) {
		if (body.optInt("code", -1) != 0) {
			super.handle(body);
			return;
		}
		ContactStore store = m_service.getContactStore();
		Set<String> ids = new HashSet<String>();
		JSONArray groups = body.optJSONArray("groups");
		for (int i = 0; groups != null && i < groups.length(); i++) {
			DiscussGroup group = putGroup(store, groups.optJSONObject(i));
			if (group != null) {
				ids.add(group.getGroupId());
			}
		}
		DiscussStore discussStore = store.getDiscussStore();
		for (DiscussGroup group : discussStore.getGroups()) {
			if (!ids.contains(group.getGroupId())) {
				discussStore.removeGroup(group.getGroupId());
			}
		}
		store.getReconnectState().setSynced(ContactStore.ReconnectState.LIST_DISCUSS_GROUPS);
		Logger.info("DiscussListProtocol, " + ids.size() + " discuss groups");
		store.save();
		ContactMessage.sendLists(m_service);
	}

	/**
	 * Keeps the server's group in the store, replacing the one with its id (a member keeps the
	 * message mode chosen for it); the members' names go to their users. Null for no group.
	 */
	static DiscussGroup putGroup(ContactStore store, JSONObject json) {
		String id = json != null ? json.optString("id", "") : "";
		// a key's parts hold no "_" (HashkeyHelper)
		if (id.length() == 0 || id.indexOf('_') >= 0) {
			return null;
		}
		DiscussGroup old = store.getDiscussStore().getGroup(id);
		DiscussGroup group = new DiscussGroup(id);
		group.setName(json.optString("name", ""));
		JSONArray members = json.optJSONArray("members");
		for (int i = 0; members != null && i < members.length(); i++) {
			JSONObject member = members.optJSONObject(i);
			User user = member != null ? store.getUser(member.optInt("uid", -1)) : null;
			if (user == null) {
				continue;
			}
			user.setName(member.optString("nick", member.optString("account", "")));
			DiscussMember entry = new DiscussMember(id, user.getId(), user.getId());
			entry.setName(user.getName());
			DiscussMember was = old != null ? old.getMember(entry.getHashKey()) : null;
			if (was != null) {
				entry.setAccountId(was.getAccountId());
				entry.setMsgMode(was.getMsgMode());
			}
			group.putMember(entry);
		}
		store.getDiscussStore().putGroup(group);
		return group;
	}

	/**
	 * The reply to a create or an invitation: {"code": 0, "group"} is kept and the screens get the
	 * new lists; either way they get the result (ContactMessage SUB_DISCUSS), an invitation's error
	 * with its group's key ("id").
	 */
	static void answer(CoService service, JSONObject body) {
		int code = body.optInt("code", -1);
		String id = body.optString("id", "");
		String hashKey = id.length() > 0 ? HashkeyHelper.makeKey(HashkeyHelper.TYPE_DISCUSS, id) : null;
		ContactStore store = service.getContactStore();
		DiscussGroup group = code == 0 ? putGroup(store, body.optJSONObject("group")) : null;
		if (group == null) {
			String error = body.optString("error", "discuss group not changed (" + code + ")");
			Logger.warn("DiscussListProtocol, refused: " + error);
			service.sendObject(ContactMessage.createResult(ContactMessage.SUB_DISCUSS, code != 0 ? code : -1, error, hashKey, null));
			return;
		}
		store.save();
		ContactMessage.sendLists(service);
		service.sendObject(ContactMessage.createResult(ContactMessage.SUB_DISCUSS, 0, null, group.getHashKey(), group.getDisplayName()));
	}
}
