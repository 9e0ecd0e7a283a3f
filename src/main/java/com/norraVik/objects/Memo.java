package com.norraVik.objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A memo as the background service's memo store keeps it (JSON): its number ("draft", -1 before
 * it is first saved), its text, its photos (picture paths) and when it was last saved ("time", ms).
 */
public class Memo {
	private final JSONObject m_json;

	public Memo(JSONObject json) {
		m_json = json != null ? json : new JSONObject();
	}

	public int getMemoId() {
		return m_json.optInt("draft", -1);
	}

	public String getText() {
		return m_json.optString("text");
	}

	public long getTime() {
		return m_json.optLong("time");
	}

	public List<String> getPhotos() {
		List<String> photos = new ArrayList<String>();
		JSONArray array = m_json.optJSONArray("photos");
		for (int i = 0; array != null && i < array.length(); i++) {
			photos.add(array.optString(i));
		}
		return photos;
	}

	public void setText(String text) {
		put("text", text);
	}

	public void addPhotos(List<String> paths) {
		List<String> photos = getPhotos();
		photos.addAll(paths);
		put("photos", new JSONArray(photos));
	}

	private void put(String key, Object value) {
		try {
			m_json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public JSONObject toJson() {
		return m_json;
	}
}
