package com.norraVik.message;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type 1180: the groups (NorGroups, the server's clusters) between the group screens and the
 * background service. The sub-type is the command of the cluster protocol a request goes to (58
 * the user's groups, 59 a group's information, 1181 create, ...), the fields are the request's
 * JSON ("body"). The service's answer has the same sub-type and the reply's JSON: "code" (0, or
 * the error's with "error") and the command's fields. The answer goes to every screen; the one
 * that waits for it takes it.
 */
public class GroupMessage extends BaseMessage {
	public static final int TYPE = 1180;

	private static final String KEY_BODY = "body";

	private GroupMessage(Bundle data) {
		super(TYPE, data);
	}

	public static GroupMessage parse(Bundle data) {
		return new GroupMessage(data);
	}

	/** A request to the command cmd, or the service's answer to one. */
	public static GroupMessage create(int cmd, JSONObject body) {
		GroupMessage msg = new GroupMessage(null);
		msg.setSubType(cmd);
		msg.m_data.putString(KEY_BODY, body.toString());
		return msg;
	}

	/** An answer that did not come from the server: the error's code and text. */
	public static GroupMessage createError(int cmd, int code, String error) {
		JSONObject body = new JSONObject();
		try {
			body.put("code", code);
			body.put("error", error);
		} catch (JSONException e) {
			// the keys are not null
		}
		return create(cmd, body);
	}

	/** The request's or the answer's JSON; empty when there is none. */
	public JSONObject getBody() {
		try {
			return new JSONObject(m_data.getString(KEY_BODY, "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
