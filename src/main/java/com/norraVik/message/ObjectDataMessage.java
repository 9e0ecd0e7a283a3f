package com.norraVik.message;

import android.os.Bundle;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;
import com.norraVik.objects.ChatSessionUtil;

import java.util.ArrayList;

/**
 * Type 2: chat objects (users, clusters, discuss groups) between the screens and the background
 * service, by hash key. From a screen, by sub-type: 0 send me the objects, 1 download the
 * object's avatar, 5 send me the objects' newest data, 6 set the alias of the user the key names.
 * From the service: 0 (send) or 5 (sendUpdate) with the object's data, the fields of
 * ChatSessionUtil.writeTo, in the bundle "object".
 */
public class ObjectDataMessage extends BaseMessage {
	public static final int TYPE = 2;

	public static final int SUB_GET = 0;
	public static final int SUB_DOWNLOAD_AVATAR = 1;
	public static final int SUB_UPDATE = 5;
	public static final int SUB_SET_ALIAS = 6;

	private ObjectDataMessage(Bundle data) {
		super(TYPE, data);
	}

	public static ObjectDataMessage create(int subType) {
		ObjectDataMessage msg = new ObjectDataMessage(null);
		msg.setSubType(subType);
		return msg;
	}

	public static ObjectDataMessage parse(Bundle data) {
		return new ObjectDataMessage(data);
	}

	/** Sends the object's data to the screens (sub-type 0). A null object is not sent. */
	public static void send(CoService service, ChatSessionUtil<?> object) {
		sendData(service, object, SUB_GET);
	}

	/** Sends the object's newest data to the screens (sub-type 5). A null object is not sent. */
	public static void sendUpdate(CoService service, ChatSessionUtil<?> object) {
		sendData(service, object, SUB_UPDATE);
	}

	private static void sendData(CoService service, ChatSessionUtil<?> object, int subType) {
		if (object == null) {
			Logger.warn("ObjectDataMessage, no object to send, sub-type " + subType);
			return;
		}
		ObjectDataMessage msg = create(subType);
		msg.addHashKey(object.getHashKey());
		Bundle data = new Bundle();
		object.writeTo(data);
		msg.m_data.putBundle("object", data);
		service.sendObject(msg);
	}

	public void addHashKey(String hashKey) {
		ArrayList<String> keys = m_data.getStringArrayList("hashKeys");
		if (keys == null) {
			keys = new ArrayList<String>();
		}
		keys.add(hashKey);
		m_data.putStringArrayList("hashKeys", keys);
	}

	/** The hash key at index, null when the message has fewer. */
	public String getHashKey(int index) {
		ArrayList<String> keys = m_data.getStringArrayList("hashKeys");
		return (keys != null && index >= 0 && index < keys.size()) ? keys.get(index) : null;
	}

	public void setAlias(String alias) {
		m_data.putString("alias", alias);
	}

	public String getAlias() {
		return m_data.getString("alias", "");
	}
}
