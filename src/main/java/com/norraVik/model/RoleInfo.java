package com.norraVik.model;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One game role of the signed-in user as the IM server keeps it: the id the server gave it, its
 * name, the game server (area) it plays on, its level, and whether the user shows it online.
 * Roles travel to the screens as Bundles and come from the server as JSON objects
 * {"id", "name", "server", "level", "online"}.
 */
public class RoleInfo {
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_SERVER = "server";
	private static final String KEY_LEVEL = "level";
	private static final String KEY_ONLINE = "online";

	private final String m_id;
	private final String m_name;
	private final String m_server;
	private final int m_level;
	private final boolean m_online;
	/** The user id of the role's owner, 0 when not known, and whether it is the signed-in user (RoleManager). */
	private int m_ownerId = 0;
	private boolean m_own = false;

	public RoleInfo(String id, String name, String server, int level, boolean online) {
		m_id = id;
		m_name = name;
		m_server = server;
		m_level = level;
		m_online = online;
	}

	public String getId() {
		return m_id;
	}

	public String getName() {
		return m_name;
	}

	/** The game server (area) the role plays on. */
	public String getServer() {
		return m_server;
	}

	public int getLevel() {
		return m_level;
	}

	/** Whether the user shows this role online. */
	public boolean isOnline() {
		return m_online;
	}

	public void setOwner(int ownerId, boolean own) {
		m_ownerId = ownerId;
		m_own = own;
	}

	public int getOwnerId() {
		return m_ownerId;
	}

	public boolean isOwnRole() {
		return m_own;
	}

	public Bundle toBundle() {
		Bundle data = new Bundle();
		data.putString(KEY_ID, m_id);
		data.putString(KEY_NAME, m_name);
		data.putString(KEY_SERVER, m_server);
		data.putInt(KEY_LEVEL, m_level);
		data.putBoolean(KEY_ONLINE, m_online);
		return data;
	}

	public static RoleInfo fromBundle(Bundle data) {
		return new RoleInfo(data.getString(KEY_ID, ""), data.getString(KEY_NAME, ""),
				data.getString(KEY_SERVER, ""), data.getInt(KEY_LEVEL), data.getBoolean(KEY_ONLINE));
	}

	public static RoleInfo fromJson(JSONObject json) {
		return new RoleInfo(json.optString(KEY_ID, ""), json.optString(KEY_NAME, ""),
				json.optString(KEY_SERVER, ""), json.optInt(KEY_LEVEL), json.optBoolean(KEY_ONLINE));
	}

	/** The roles of a JSON array; an absent array gives an empty list. */
	public static ArrayList<RoleInfo> listFromJson(JSONArray array) {
		ArrayList<RoleInfo> roles = new ArrayList<RoleInfo>();
		if (array == null) {
			return roles;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			if (json != null) {
				roles.add(fromJson(json));
			}
		}
		return roles;
	}

	public static ArrayList<Bundle> toBundles(List<RoleInfo> roles) {
		ArrayList<Bundle> bundles = new ArrayList<Bundle>();
		for (RoleInfo role : roles) {
			bundles.add(role.toBundle());
		}
		return bundles;
	}

	/** The roles of a Bundle list; null gives an empty list. */
	public static ArrayList<RoleInfo> fromBundles(List<Bundle> bundles) {
		ArrayList<RoleInfo> roles = new ArrayList<RoleInfo>();
		if (bundles != null) {
			for (Bundle data : bundles) {
				roles.add(fromBundle(data));
			}
		}
		return roles;
	}

	/** The role with this id in the list, or null. */
	public static RoleInfo find(List<RoleInfo> roles, String id) {
		if (id == null) {
			return null;
		}
		for (RoleInfo role : roles) {
			if (id.equals(role.getId())) {
				return role;
			}
		}
		return null;
	}
}
