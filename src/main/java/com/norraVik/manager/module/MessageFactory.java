package com.norraVik.manager.module;

import android.os.Bundle;

import com.norraVik.message.ActivityMessage;
import com.norraVik.message.ServerRequestMessage;

import java.util.ArrayList;

/**
 * Builds the requests that screens outside the chat send to the background service about a chat.
 * They are ActivityMessages keyed by the chat's hash key; the fields beyond it travel in the
 * message's bundle under the names given below.
 */
public class MessageFactory {
	/** Send a QR code picture to a chat: "name", "path" (the picture), "thumbPath". */
	public static final int SUB_TYPE_SEND_QRCODE = 28;
	/** Add friends to a discussion group: "members" (their hash keys). */
	public static final int SUB_TYPE_ADD_DISGROUP_MEMBER = 29;
	/** Create a discussion group from a chat: "members" (hash keys of everyone in it). */
	public static final int SUB_TYPE_CREATE_DISGROUP = 30;
	/** Rename a discussion group: "name". */
	public static final int SUB_TYPE_RENAME_DISGROUP = 1202;
	/** Choose where the user's messages of a discussion group are received: "accountId". */
	public static final int SUB_TYPE_DISGROUP_RECEIVE_END = 1203;

	/**
	 * objectNames is {hash key, name} of the chat; path the QR code picture; thumbPath where its
	 * thumbnail is to be written.
	 */
	public static ActivityMessage createSendQrcodeMessage(String[] objectNames, String path, String thumbPath) {
		ActivityMessage msg = ActivityMessage.create(SUB_TYPE_SEND_QRCODE);
		msg.setHashKey(objectNames[0]);
		Bundle data = msg.toBundle();
		data.putString("name", objectNames[1]);
		data.putString("path", path);
		data.putString("thumbPath", thumbPath);
		return msg;
	}

	/**
	 * In create mode a new discussion group is made of hashKey's chat and members; otherwise
	 * members join the discussion group hashKey.
	 */
	public static ActivityMessage createDisGroupMemberMessage(String hashKey, ArrayList<String> members,
			boolean createMode) {
		ActivityMessage msg = ActivityMessage.create(createMode ? SUB_TYPE_CREATE_DISGROUP : SUB_TYPE_ADD_DISGROUP_MEMBER);
		msg.setHashKey(hashKey);
		msg.setMembers(members);
		return msg;
	}

	/** The discussion group hashKey gets the name. */
	public static ActivityMessage createDisGroupRenameMessage(String hashKey, String name) {
		ActivityMessage msg = ActivityMessage.create(SUB_TYPE_RENAME_DISGROUP);
		msg.setHashKey(hashKey);
		msg.toBundle().putString("name", name);
		return msg;
	}

	/**
	 * The user, by the member's key in a discussion group, receives its messages as accountId:
	 * the user's own id, or the id of one of the user's roles.
	 */
	public static ActivityMessage createDisGroupReceiveEndMessage(String memberKey, int accountId) {
		ActivityMessage msg = ActivityMessage.create(SUB_TYPE_DISGROUP_RECEIVE_END);
		msg.setHashKey(memberKey);
		msg.toBundle().putInt("accountId", accountId);
		return msg;
	}

	/** Asks the server all the reminders (CacheManager.CMD_REMIND); the answer goes to every screen. */
	public static ServerRequestMessage createRefreshAllMessage() {
		return ServerRequestMessage.create(CacheManager.CMD_REMIND, "", "op", "list");
	}
}
