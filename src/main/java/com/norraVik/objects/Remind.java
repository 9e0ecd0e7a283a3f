package com.norraVik.objects;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A reminder as the server keeps it (command 1460): its number ("id", 0 for a new one), its
 * text, its time ("time", ms) and the chats it goes to ("targets", hash keys).
 */
public class Remind {
	private final JSONObject m_json;

	public Remind(JSONObject json) {
		m_json = json != null ? json : new JSONObject();
	}

	public int getId() {
		return m_json.optInt("id");
	}

	public String getText() {
		return m_json.optString("text");
	}

	public long getTime() {
		return m_json.optLong("time");
	}

	public List<String> getTargets() {
		List<String> targets = new ArrayList<String>();
		JSONArray array = m_json.optJSONArray("targets");
		for (int i = 0; array != null && i < array.length(); i++) {
			targets.add(array.optString(i));
		}
		return targets;
	}
}
