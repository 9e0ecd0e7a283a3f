package com.norraVik.manager;

import com.norraVik.core.MainApp;
import com.norraVik.model.GameRoleInfo;
import com.norraVik.model.RoleInfo;
import com.norraVik.model.UserAccount;
import com.norraVik.viewdata.ContactItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game roles the screens have listed (a friend's roles, the role friends), with their owners,
 * for the roles' pages; and the groups of roles (factions, role circles) the screens name.
 */
public class RoleManager {
	private final MainApp m_app;
	private final Map<String, RoleInfo> m_roles = new HashMap<String, RoleInfo>();
	private final Map<String, GameRoleInfo> m_groups = new HashMap<String, GameRoleInfo>();

	public RoleManager(MainApp app) {
		m_app = app;
	}

	/** Keeps the roles ({"id", "name", "server", "level"}) of the user ownerId. */
	public synchronized void putRoles(JSONArray roles, int ownerId) {
		UserAccount me = m_app.getCurrentUser();
		boolean own = me != null && String.valueOf(ownerId).equals(me.getAccountId());
		for (int i = 0; roles != null && i < roles.length(); i++) {
			JSONObject json = roles.optJSONObject(i);
			RoleInfo role = RoleInfo.fromJson(json);
			role.setOwner(ownerId, own);
			m_roles.put(role.getId(), role);
		}
	}

	/** The role listed with this id; one not listed has nothing but its id (owner 0). */
	public synchronized RoleInfo getRole(String id) {
		RoleInfo role = m_roles.get(id);
		return role != null ? role : new RoleInfo(id, "", "", 0, false);
	}

	/** The user userId, a friend (status 0) or not. */
	public ContactItem getContact(String userId) {
		ContactItem contact = new ContactItem("0_" + userId, m_app.getFriendManager().getFriends().get("0_" + userId));
		contact.refreshStatus(m_app.getFriendManager());
		return contact;
	}

	public synchronized void putGroup(GameRoleInfo group) {
		m_groups.put(group.getId(), group);
	}

	public synchronized GameRoleInfo getFaction(String id) {
		return m_groups.get(id);
	}

	public synchronized GameRoleInfo getDisgroup(String id) {
		return m_groups.get(id);
	}
}
