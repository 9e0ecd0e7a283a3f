package com.norraVik.message;

import android.os.Bundle;

import com.norraVik.core.CoService;
import com.norraVik.objects.Identity;
import com.norraVik.objects.User;

/**
 * Type 27: a user's details for the friend detail screens, by the user's hash key. From a screen,
 * by sub-type: 0 the details (what the service has, then fresh from the server), 2 only what the
 * service has, 3 the user's friend identity, 4 the user's identity in a discuss group, 5 in a
 * cluster. The service answers 0 and 2 with sub-type 2 and the user's data (the fields of
 * User.writeTo) in the bundle "user", and 3, 4, 5 with the same sub-type and the identity it has
 * (the server's JSON text, null when none) in the string "identity".
 */
public class FriendDetailMessage extends BaseMessage {
	public static final int TYPE = 27;

	public static final int SUB_GET = 0;
	public static final int SUB_GET_LOCAL = 2;
	public static final int SUB_FRIEND_IDENTITY = 3;
	public static final int SUB_DISCUSS_IDENTITY = 4;
	public static final int SUB_CLUSTER_IDENTITY = 5;

	private FriendDetailMessage(Bundle data) {
		super(TYPE, data);
	}

	public static FriendDetailMessage create(int subType) {
		FriendDetailMessage msg = new FriendDetailMessage(null);
		msg.setSubType(subType);
		return msg;
	}

	public static FriendDetailMessage parse(Bundle data) {
		return new FriendDetailMessage(data);
	}

	/**
	 * Sends the screens what the store has of the user hashKey names (sub-type 2); without such a
	 * user the message has the key but no user data.
	 */
	public static void sendLocal(CoService service, String hashKey) {
		FriendDetailMessage msg = create(SUB_GET_LOCAL);
		msg.setHashKey(hashKey);
		User user = service.getContactStore().getUserByHashKey(hashKey);
		if (user != null) {
			Bundle data = new Bundle();
			user.writeTo(data);
			msg.m_data.putBundle("user", data);
		}
		service.sendObject(msg);
	}

	/** Answers a screen's request for the friend identity of the user hashKey names. */
	public static void requestFriendIdentity(CoService service, String hashKey) {
		User user = service.getContactStore().getUserByHashKey(hashKey);
		sendIdentity(service, SUB_FRIEND_IDENTITY, hashKey, user != null ? user.getFriendIdentity() : null);
	}

	/** Answers a screen's request for the discuss group identity of the user hashKey names. */
	public static void requestDiscussIdentity(CoService service, String hashKey) {
		User user = service.getContactStore().getUserByHashKey(hashKey);
		sendIdentity(service, SUB_DISCUSS_IDENTITY, hashKey, user != null ? user.getGroupIdentity() : null);
	}

	/** Answers a screen's request for the cluster identity of the user hashKey names. */
	public static void requestClusterIdentity(CoService service, String hashKey) {
		User user = service.getContactStore().getUserByHashKey(hashKey);
		sendIdentity(service, SUB_CLUSTER_IDENTITY, hashKey, user != null ? user.getGroupIdentity() : null);
	}

	private static void sendIdentity(CoService service, int subType, String hashKey, Identity identity) {
		FriendDetailMessage msg = create(subType);
		msg.setHashKey(hashKey);
		msg.m_data.putString("identity", identity != null ? identity.getData() : null);
		service.sendObject(msg);
	}

	public void setHashKey(String hashKey) {
		m_data.putString("hashKey", hashKey);
	}

	public String getHashKey() {
		return m_data.getString("hashKey");
	}
}
