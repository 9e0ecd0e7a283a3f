package com.norraVik.realityshow.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo of the reality show as the IM server keeps it (command CMD): its id, whose it is, the
 * role and the game server it is shown as, the album it lies in, its address and time (s).
 */
public class RealityShowItem {
	/** Command 1400: the reality show's list, a user's roles and an upload, by "op". */
	public static final int CMD = 1400;

	public final String id;
	public final String uid;
	public final String nick;
	public final String roleId;
	public final String roleName;
	public final String server;
	public final String url;
	public final long time;

	private RealityShowItem(JSONObject show) {
		id = show.optString("id");
		uid = show.optString("uid");
		nick = show.optString("nick");
		roleId = show.optString("role");
		roleName = show.optString("roleName");
		server = show.optString("server");
		url = show.optString("url");
		time = show.optLong("time");
	}

	public static List<RealityShowItem> listOf(JSONArray shows) {
		List<RealityShowItem> items = new ArrayList<RealityShowItem>();
		for (int i = 0; shows != null && i < shows.length(); i++) {
			items.add(new RealityShowItem(shows.optJSONObject(i)));
		}
		return items;
	}

	@Override
	public String toString() {
		return nick + " · " + roleName;
	}
}
