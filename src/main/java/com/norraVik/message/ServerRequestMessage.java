package com.norraVik.message;

import android.os.Bundle;
import android.os.Message;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.misc.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Type 1160: a screen's request of an IM server command, which the background service relays to
 * the server (RequestRelayProtocol). The sub-type is the server's command (e.g. 18 a remark, 35 a friend request);
 * the request names the screen that asks ("from", its activity key) and carries the command's
 * JSON body. The answer carries the server's JSON reply and the screen it is for ("to"; null for
 * what the server pushed by itself, which every screen may take). A screen sends with send and
 * hears with listen.
 */
public class ServerRequestMessage extends BaseMessage {
	public static final int TYPE = 1160;

	/** Hears the answers meant for a screen and what the server pushed. */
	public interface Listener {
		void onReply(ServerRequestMessage msg);
	}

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

	/** Sends the screen's request of command cmd; keyValues are the body's names and values in turn. */
	public static void send(BaseActivity act, int cmd, Object... keyValues) {
		act.sendMessageToBackGroundProcess(create(cmd, act.getActivityKey(), keyValues));
	}

	/** The listeners of each screen, with the command each hears (0: every command). */
	private static final Map<BaseActivity, List<Object[]>> s_listeners = new WeakHashMap<BaseActivity, List<Object[]>>();

	/**
	 * Makes the screen hear the answers meant for it and the pushes, of command cmd (0: of every
	 * command); the views of one screen may each listen.
	 */
	public static void listen(final BaseActivity act, int cmd, Listener listener) {
		List<Object[]> listeners = s_listeners.get(act);
		if (listeners == null) {
			final List<Object[]> all = new ArrayList<Object[]>();
			s_listeners.put(act, all);
			act.registerBackGroundMsgHandler(TYPE, new BackGroundCore.MessageHandler() {
				@Override
				public void handle(Message msg) {
					ServerRequestMessage reply = parse(msg.getData());
					if (reply.getTo() != null && !reply.getTo().equals(act.getActivityKey())) {
						return;
					}
					for (Object[] entry : new ArrayList<Object[]>(all)) {
						int wanted = (Integer) entry[0];
						if (wanted == 0 || wanted == reply.getCommand()) {
							((Listener) entry[1]).onReply(reply);
						}
					}
				}
			});
			listeners = all;
		}
		listeners.add(new Object[] { cmd, listener });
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
