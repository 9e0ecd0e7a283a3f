package com.norraVik.objects;

/**
 * The voice rooms' keys: a room is keyed as a chat is ("type_id"), a NorGroup's room with type 1
 * ("1_<group id>", as the cluster "4_<id>" chats), a talk of many with 108.
 */
public class AudioRoomHelper {
	public static final int TYPE_GROUP = 1;
	public static final int TYPE_MULTI = 108;

	public static AudioRoomInfo parseRoom(String hashKey) {
		return new AudioRoomInfo(HashkeyHelper.getType(hashKey));
	}

	/** The voice room of a chat: a discussion group's or faction's own key, a NorGroup's "1_<id>"; null for another chat. */
	public static String roomKeyOf(String chatKey) {
		int type = HashkeyHelper.getType(chatKey);
		if (type == HashkeyHelper.TYPE_CLUSTER) {
			return HashkeyHelper.makeKey(TYPE_GROUP, HashkeyHelper.getIdText(chatKey));
		}
		return type == HashkeyHelper.TYPE_DISCUSS || type == HashkeyHelper.TYPE_FACTION ? chatKey : null;
	}
}
