package com.norraVik.message;

import android.os.Bundle;

import com.norraVik.core.CoService;
import com.norraVik.manager.ContactStore;
import com.norraVik.objects.DiscussGroup;
import com.norraVik.objects.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Type 201: the signed-in user's friends and discuss groups, between the screens and the
 * background service. From a screen, by sub-type: 0 send me the lists, 1 add the account
 * "account" as a friend. From the service: 0 the lists, each hash key to name in display order
 * (friends by name, groups as the server orders them), sent to every screen when they change and
 * to a screen that asks; 1 the result of adding a friend; 2 the result of creating a discuss
 * group or inviting to one. A result has "code" (0 success, else the text in "error") and the
 * friend's or group's "hashKey" and "name" (the group's key also with an invitation's error).
 */
public class ContactMessage extends BaseMessage {
	public static final int TYPE = 201;

	public static final int SUB_LISTS = 0;
	public static final int SUB_ADD_FRIEND = 1;
	public static final int SUB_DISCUSS = 2;

	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_FRIEND_KEYS = "friendKeys";
	private static final String KEY_FRIEND_NAMES = "friendNames";
	private static final String KEY_GROUP_KEYS = "groupKeys";
	private static final String KEY_GROUP_NAMES = "groupNames";
	private static final String KEY_CODE = "code";
	private static final String KEY_ERROR = "error";
	private static final String KEY_HASHKEY = "hashKey";
	private static final String KEY_NAME = "name";

	private ContactMessage(Bundle data) {
		super(TYPE, data);
	}

	public static ContactMessage parse(Bundle data) {
		return new ContactMessage(data);
	}

	private static ContactMessage create(int subType) {
		ContactMessage msg = new ContactMessage(null);
		msg.setSubType(subType);
		return msg;
	}

	/** A screen asks for the friend and group lists. */
	public static ContactMessage createListRequest() {
		return create(SUB_LISTS);
	}

	/** A screen asks to add the user of that account as a friend. */
	public static ContactMessage createAddFriend(String account) {
		ContactMessage msg = create(SUB_ADD_FRIEND);
		msg.m_data.putString(KEY_ACCOUNT, account);
		return msg;
	}

	/** The answer to a request (SUB_ADD_FRIEND or SUB_DISCUSS): code 0 or the error's code and text. */
	public static ContactMessage createResult(int subType, int code, String error, String hashKey, String name) {
		ContactMessage msg = create(subType);
		msg.m_data.putInt(KEY_CODE, code);
		msg.m_data.putString(KEY_ERROR, error);
		msg.m_data.putString(KEY_HASHKEY, hashKey);
		msg.m_data.putString(KEY_NAME, name);
		return msg;
	}

	/**
	 * Sends the store's lists to the screens: the friends by display name, the discuss groups in
	 * the store's order.
	 */
	public static void sendLists(CoService service) {
		ContactStore store = service.getContactStore();
		ContactMessage msg = create(SUB_LISTS);
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		for (User friend : store.getFriends()) {
			keys.add(friend.getHashKey());
			names.add(friend.getDisplayName());
		}
		msg.m_data.putStringArrayList(KEY_FRIEND_KEYS, keys);
		msg.m_data.putStringArrayList(KEY_FRIEND_NAMES, names);
		keys = new ArrayList<String>();
		names = new ArrayList<String>();
		for (DiscussGroup group : store.getDiscussStore().getGroups()) {
			keys.add(group.getHashKey());
			names.add(group.getDisplayName());
		}
		msg.m_data.putStringArrayList(KEY_GROUP_KEYS, keys);
		msg.m_data.putStringArrayList(KEY_GROUP_NAMES, names);
		service.sendObject(msg);
	}

	public String getAccount() {
		return m_data.getString(KEY_ACCOUNT, "");
	}

	/** The friends, hash key to name, in display order. */
	public Map<String, String> getFriends() {
		return toMap(m_data.getStringArrayList(KEY_FRIEND_KEYS), m_data.getStringArrayList(KEY_FRIEND_NAMES));
	}

	/** The discuss groups, hash key to name, in display order. */
	public Map<String, String> getGroups() {
		return toMap(m_data.getStringArrayList(KEY_GROUP_KEYS), m_data.getStringArrayList(KEY_GROUP_NAMES));
	}

	private static Map<String, String> toMap(List<String> keys, List<String> names) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (keys != null && names != null) {
			for (int i = 0; i < keys.size() && i < names.size(); i++) {
				map.put(keys.get(i), names.get(i));
			}
		}
		return map;
	}

	public boolean isSuccess() {
		return getCode() == 0;
	}

	public int getCode() {
		return m_data.getInt(KEY_CODE);
	}

	public String getError() {
		return m_data.getString(KEY_ERROR, "");
	}

	/** The friend's or the group's hash key; null when a request failed before it was known. */
	public String getHashKey() {
		return m_data.getString(KEY_HASHKEY);
	}

	public String getName() {
		return m_data.getString(KEY_NAME, "");
	}
}
