package com.norraVik.objects;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A user: a friend of the signed-in user, someone met in a group or a chat, or the signed-in user
 * themself. Besides the Contact fields it has a signature, whether the user is a friend, the
 * identities the server tells of the user, and for the signed-in user the red packet list.
 */
public class User extends Contact {
	private static final long serialVersionUID = 1L;

	private boolean m_friend = false;
	private String m_signature = "";
	private boolean m_blocked = false;
	private int m_friendGroup = 0;
	private final Identity m_friendIdentity = new Identity();
	private final Identity m_groupIdentity = new Identity();
	private ArrayList<String> m_redPackets = null;

	public User(int id) {
		super(id);
	}

	/** The hash key of the object of type with the number id; User.makeHashKey(0, id) is user id's. */
	public static String makeHashKey(int type, int id) {
		return HashkeyHelper.makeKey(type, String.valueOf(id));
	}

	/** True when the user is in the signed-in user's friend list. */
	public boolean isFriend() {
		return m_friend;
	}

	public void setFriend(boolean friend) {
		if (friend != m_friend) {
			m_friend = friend;
			markChanged();
		}
	}

	public String getSignature() {
		return m_signature;
	}

	public void setSignature(String signature) {
		String value = signature != null ? signature : "";
		if (!value.equals(m_signature)) {
			m_signature = value;
			markChanged();
		}
	}

	/** True when the user is in the signed-in user's blacklist. */
	public boolean isBlocked() {
		return m_blocked;
	}

	public void setBlocked(boolean blocked) {
		if (blocked != m_blocked) {
			m_blocked = blocked;
			markChanged();
		}
	}

	/** The id of the signed-in user's friend group the user is in (0, the default group). */
	public int getFriendGroup() {
		return m_friendGroup;
	}

	public void setFriendGroup(int group) {
		if (group != m_friendGroup) {
			m_friendGroup = group;
			markChanged();
		}
	}

	/** The identity shown with the user among friends. */
	public Identity getFriendIdentity() {
		return m_friendIdentity;
	}

	/** The identity shown with the user in clusters and discuss groups. */
	public Identity getGroupIdentity() {
		return m_groupIdentity;
	}

	/**
	 * The signed-in user's red packets, each the server's JSON text of one; null until the server
	 * has sent the list.
	 */
	public List<String> getRedPacketList() {
		return m_redPackets;
	}

	/** Adds "friend" and "signature" to the fields of Contact.writeTo. */
	@Override
	public void writeTo(Bundle data) {
		super.writeTo(data);
		data.putBoolean("friend", m_friend);
		data.putString("signature", m_signature);
	}
}
