package com.norraVik.packet;

import android.os.Bundle;

import com.norraVik.core.CoService;
import com.norraVik.data.SearchResultItem;
import com.norraVik.message.BaseMessage;
import com.norraVik.objects.DiscussGroup;
import com.norraVik.objects.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Type 1161: a search of the chat objects the background service keeps (the friends and the
 * discuss groups, by name). From a screen, sub-command 1 with the text; the service answers
 * sub-command 0 with the hash keys found ("hashKeys") and the items (SearchResultItem, the
 * serializable list "searchDataList").
 */
public class ObjectSearchPacket extends BaseMessage {
	public static final int TYPE = 1161;

	private ObjectSearchPacket(Bundle data) {
		super(TYPE, data);
	}

	public static ObjectSearchPacket fromBundle(Bundle data) {
		return new ObjectSearchPacket(data);
	}

	public static ObjectSearchPacket createSearch(String text) {
		ObjectSearchPacket packet = new ObjectSearchPacket(null);
		packet.setSubType(1);
		packet.m_data.putString("text", text);
		return packet;
	}

	/** The service answers a search from its ContactStore. */
	public static void answer(CoService service, ObjectSearchPacket request) {
		String text = request.m_data.getString("text", "").toLowerCase();
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<SearchResultItem> items = new ArrayList<SearchResultItem>();
		for (User friend : service.getContactStore().getFriends()) {
			if (text.length() > 0 && friend.getDisplayName().toLowerCase().contains(text)) {
				keys.add(friend.getHashKey());
				items.add(new SearchResultItem(friend.getHashKey(), friend.getDisplayName()));
			}
		}
		for (DiscussGroup group : service.getContactStore().getDiscussStore().getGroups()) {
			if (text.length() > 0 && group.getDisplayName().toLowerCase().contains(text)) {
				keys.add(group.getHashKey());
				items.add(new SearchResultItem(group.getHashKey(), group.getDisplayName()));
			}
		}
		ObjectSearchPacket answer = new ObjectSearchPacket(null);
		answer.m_data.putStringArrayList("hashKeys", keys);
		answer.m_data.putSerializable("searchDataList", items);
		service.sendObject(answer);
	}

	public int getSubCommand() {
		return getSubType();
	}

	public int getHashKeyCount() {
		ArrayList<String> keys = m_data.getStringArrayList("hashKeys");
		return keys != null ? keys.size() : 0;
	}

	public String getHashKey(int index) {
		return m_data.getStringArrayList("hashKeys").get(index);
	}

	@SuppressWarnings("unchecked")
	public <T extends Serializable> ArrayList<T> getSerializableList(String name) {
		ArrayList<T> list = (ArrayList<T>) m_data.getSerializable(name);
		return list != null ? list : new ArrayList<T>();
	}
}
