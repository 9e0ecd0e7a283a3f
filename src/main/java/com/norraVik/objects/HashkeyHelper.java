package com.norraVik.objects;

/**
 * Hash keys, the strings that name the chat objects everywhere: in the messages between the
 * screens and the background service, in the stores and in the recent-chat list.
 *
 * A key is the object's type, "_", then its id: "0_1002" is user 1002, "4_17" cluster 17 and
 * "3_g5" discuss group g5. A discuss group member's key is the group's key, "_", then the
 * member's user id: "3_g5_1002". Ids hold no "_".
 */
public class HashkeyHelper {
	/** Type of a user's key (a one-to-one chat). */
	public static final int TYPE_USER = 0;
	/** Type of a discuss group's key and of its members' keys. */
	public static final int TYPE_DISCUSS = 3;
	/** Type of a cluster's key. */
	public static final int TYPE_CLUSTER = 4;
	/** Type of a co-group's key (a team or a temporary group). */
	public static final int TYPE_COGROUP = 6;
	/** Type of a faction's key. */
	public static final int TYPE_FACTION = 8;

	static final String SEPARATOR = "_";

	/** The key of the object of type with id. */
	public static String makeKey(int type, String id) {
		return type + SEPARATOR + id;
	}

	/**
	 * The parts of a key: type, id and, for a discuss member, the user id. Null for null or a
	 * text that is not a key (fewer than two parts, a type that is not a number, an empty part).
	 */
	static String[] split(String hashKey) {
		if (hashKey == null) {
			return null;
		}
		String[] parts = hashKey.split(SEPARATOR, -1);
		if (parts.length < 2 || parts.length > 3 || parseInt(parts[0]) < 0) {
			return null;
		}
		for (String part : parts) {
			if (part.length() == 0) {
				return null;
			}
		}
		return parts;
	}

	/** The type of the object a key names, -1 when it is not a key. */
	public static int getType(String hashKey) {
		String[] parts = split(hashKey);
		return parts == null ? -1 : parseInt(parts[0]);
	}

	/**
	 * The kind of chat a key is, as the chat input treats it: 0 a user, 3 a game channel (type 7),
	 * which takes no tools, 1 any group; -1 for a text that is not a key.
	 */
	public static int getSessionType(String hashKey) {
		int type = getType(hashKey);
		return type <= TYPE_USER ? type : type == 7 ? 3 : 1;
	}

	/**
	 * The id part of a key, as text: "g5" for discuss group "3_g5" and for its member "3_g5_1002",
	 * "1002" for user "0_1002". Null for a text that is not a key.
	 */
	public static String getIdText(String hashKey) {
		String[] parts = split(hashKey);
		return parts == null ? null : parts[1];
	}

	/**
	 * The number that ends a key: the user id of a user's or a discuss member's key, the id of a
	 * cluster. -1 when the key does not end with a number.
	 */
	public static int getId(String hashKey) {
		String[] parts = split(hashKey);
		return parts == null ? -1 : parseInt(parts[parts.length - 1]);
	}

	/**
	 * The key of the user a key names: a user's key itself, or the user of a discuss member's key.
	 * Null for a key that names no user (a cluster, a discuss group) and for a text that is not a
	 * key.
	 */
	public static String toUserHashKey(String hashKey) {
		String[] parts = split(hashKey);
		if (parts == null) {
			return null;
		}
		int type = parseInt(parts[0]);
		boolean isUser = (type == TYPE_USER && parts.length == 2)
				|| (type == TYPE_DISCUSS && parts.length == 3);
		int userId = parseInt(parts[parts.length - 1]);
		if (!isUser || userId < 0) {
			return null;
		}
		return makeKey(TYPE_USER, String.valueOf(userId));
	}

	/** A non-negative decimal number, -1 for anything else. */
	static int parseInt(String text) {
		if (text == null || text.length() == 0 || text.length() > 10) {
			return -1;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < '0' || c > '9') {
				return -1;
			}
		}
		long value = Long.parseLong(text);
		return value > Integer.MAX_VALUE ? -1 : (int) value;
	}
}
