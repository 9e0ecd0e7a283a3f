package com.norraVik.message;

import android.os.Bundle;
import android.os.Message;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Types 1200 and 1201: the factions (1200) and the co-groups, that is the teams and temporary
 * groups (1201), between their screens and the background service; the type is the IM server's
 * command (see GuildProtocol). A screen's request names the screen ("from", its activity key) and
 * carries the request body, JSON text with its "op" and fields. The service gives the server's
 * reply body to the screen that asked ("to"); what the server pushes ("push": true, e.g. a
 * faction's new news item) goes to every screen, with no "to".
 */
public class GuildMessage extends BaseMessage {
	public static final int TYPE_FACTION = 1200;
	public static final int TYPE_COGROUP = 1201;

	private static final String KEY_FROM = "from";
	private static final String KEY_TO = "to";
	private static final String KEY_BODY = "body";

	/** Hears the replies to a screen's requests and the server's pushes. */
	public interface Listener {
		void onGuildReply(JSONObject body);
	}

	private GuildMessage(int type, Bundle data) {
		super(type, data);
	}

	public static GuildMessage parse(int type, Bundle data) {
		return new GuildMessage(type, data);
	}

	/** A request of the screen with key from: op and its fields, given as name, value pairs. */
	public static GuildMessage create(int type, String from, String op, Object... fields) {
		JSONObject body = new JSONObject();
		try {
			body.put("op", op);
			for (int i = 0; i + 1 < fields.length; i += 2) {
				body.put((String) fields[i], fields[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		GuildMessage msg = createReply(type, null, body);
		msg.m_data.putString(KEY_FROM, from);
		return msg;
	}

	/** The service's answer (to the screen with key to, or to all for null): a reply body. */
	public static GuildMessage createReply(int type, String to, JSONObject body) {
		GuildMessage msg = new GuildMessage(type, null);
		msg.m_data.putString(KEY_TO, to);
		msg.m_data.putString(KEY_BODY, body.toString());
		return msg;
	}

	/** Sends a request of the screen: op and its fields, as name, value pairs. */
	public static void send(BaseActivity act, int type, String op, Object... fields) {
		act.sendMessageToBackGroundProcess(create(type, act.getActivityKey(), op, fields));
	}

	/** Makes the screen hear the answers to its own requests of that type and the pushes. */
	public static void listen(final BaseActivity act, final int type, final Listener listener) {
		act.registerBackGroundMsgHandler(type, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				GuildMessage reply = parse(type, msg.getData());
				if (reply.getTo() == null || reply.getTo().equals(act.getActivityKey())) {
					listener.onGuildReply(reply.getBody());
				}
			}
		});
	}

	public String getFrom() {
		return m_data.getString(KEY_FROM);
	}

	public String getTo() {
		return m_data.getString(KEY_TO);
	}

	/** The JSON body; an empty object when the text is not JSON. */
	public JSONObject getBody() {
		try {
			return new JSONObject(m_data.getString(KEY_BODY, "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
