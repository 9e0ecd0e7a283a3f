package com.norraVik.message;

import android.os.Bundle;

import com.norraVik.misc.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type 1160: a screen's request of an IM server command, which the background service relays to
 * the server (RequestRelayProtocol). The sub-type is the server's command (e.g. 18 a remark, 35 a friend request);
 * the request names the screen that asks ("from", its activity key) and carries the command's
 * JSON body. The answer carries the server's JSON reply and the screen it is for ("to"; null for
 * what the server pushed by itself, which every screen may take).
 */
public class ServerRequestMessage extends BaseMessage {
	public static final int TYPE = 1160;

	private static final String KEY_FROM = "from";
	private static final String KEY_TO = "to";
	private static final String KEY_BODY = "body";

	protected ServerRequestMessage(Bundle data) {
		super(TYPE, data);
	}

	public static ServerRequestMessage parse(Bundle data) {
		return new ServerRequestMessage(data);
	}

	/** A screen's request of command cmd; keyValues are the body's names and values in turn. */
	public static ServerRequestMessage create(int cmd, String from, Object... keyValues) {
		ServerRequestMessage msg = new ServerRequestMessage(null);
		msg.setSubType(cmd);
		msg.m_data.putString(KEY_FROM, from);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			msg.put((String) keyValues[i], keyValues[i + 1]);
		}
		return msg;
	}

	/** The service's answer to the screen to (null: to any screen): the server's reply body. */
	public static ServerRequestMessage createReply(int cmd, String to, JSONObject body) {
		ServerRequestMessage msg = new ServerRequestMessage(null);
		msg.setSubType(cmd);
		msg.m_data.putString(KEY_TO, to);
		msg.m_data.putString(KEY_BODY, body.toString());
		return msg;
	}

	/** Adds a field to the body. */
	public ServerRequestMessage put(String key, Object value) {
		JSONObject body = getBody();
		try {
			body.put(key, value);
		} catch (JSONException e) {
			Logger.error("ServerRequestMessage, " + key + " not put: " + e);
		}
		m_data.putString(KEY_BODY, body.toString());
		return this;
	}

	/** Replaces the body. */
	public ServerRequestMessage setBody(JSONObject body) {
		m_data.putString(KEY_BODY, body.toString());
		return this;
	}

	public int getCommand() {
		return getSubType();
	}

	public String getFrom() {
		return m_data.getString(KEY_FROM);
	}

	public String getTo() {
		return m_data.getString(KEY_TO);
	}

	/** The body; empty when there is none. */
	public JSONObject getBody() {
		try {
			return new JSONObject(m_data.getString(KEY_BODY, "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public boolean isOk() {
		return getBody().optInt("code", -1) == 0;
	}

	public String getError() {
		return getBody().optString("error", "");
	}
}
