package com.norraVik.widget.webview.message;

import com.norraVik.misc.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the web bridge, either way: a call of a handler (its name, data and the id its
 * answer is to name) or an answer (the call's id and the data). As JSON {"handlerName", "data",
 * "callbackId", "responseId", "responseData"}, absent fields left out.
 */
public class StartUpMessage {
	private static final String[] KEYS = { "handlerName", "data", "callbackId", "responseId", "responseData" };

	public final String handlerName;
	public final String data;
	public final String callbackId;
	public final String responseId;
	public final String responseData;

	public StartUpMessage(String handlerName, String data, String callbackId, String responseId, String responseData) {
		this.handlerName = handlerName;
		this.data = data;
		this.callbackId = callbackId;
		this.responseId = responseId;
		this.responseData = responseData;
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		String[] values = { handlerName, data, callbackId, responseId, responseData };
		try {
			for (int i = 0; i < KEYS.length; i++) {
				json.putOpt(KEYS[i], values[i]);
			}
		} catch (JSONException e) {
			Logger.error("StartUpMessage, " + e);
		}
		return json.toString();
	}

	/** The messages of a JSON array (an object given as data or answer stays its JSON text); none when it is no array. */
	public static List<StartUpMessage> listOf(String json) {
		List<StartUpMessage> list = new ArrayList<StartUpMessage>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject m = array.getJSONObject(i);
				String[] v = new String[KEYS.length];
				for (int k = 0; k < KEYS.length; k++) {
					v[k] = m.has(KEYS[k]) && !m.isNull(KEYS[k]) ? m.get(KEYS[k]).toString() : null;
				}
				list.add(new StartUpMessage(v[0], v[1], v[2], v[3], v[4]));
			}
		} catch (JSONException e) {
			Logger.warn("StartUpMessage, not a message list: " + json);
		}
		return list;
	}
}
