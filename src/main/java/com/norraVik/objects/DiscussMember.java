package com.norraVik.objects;

import java.io.Serializable;

/**
 * A member of a discuss group: the group's id, the member's user id and the account id the member
 * speaks under in the group (a role the member chose for it; the user id when none). Its hash key
 * is the group's key followed by the user id, e.g. "3_g5_1002" (see HashkeyHelper).
 */
public class DiscussMember implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String m_groupId;
	private final int m_userId;
	private int m_accountId;
	private int m_msgMode = 0;
	private String m_name = "";

	public DiscussMember(String groupId, int userId, int accountId) {
		m_groupId = groupId;
		m_userId = userId;
		m_accountId = accountId;
	}

	/** The key of user userId in discuss group groupId. */
	public static String makeHashKey(String groupId, int userId) {
		return HashkeyHelper.makeKey(HashkeyHelper.TYPE_DISCUSS, groupId) + HashkeyHelper.SEPARATOR + userId;
	}

	/**
	 * The parts of a member's key after its type: { group id, user id }, e.g. { "g5", "1002" } for
	 * "3_g5_1002". Null for a key that is not a discuss member's.
	 */
	public static String[] splitHashKey(String hashKey) {
		String[] parts = HashkeyHelper.split(hashKey);
		if (parts == null || parts.length != 3
				|| HashkeyHelper.parseInt(parts[0]) != HashkeyHelper.TYPE_DISCUSS
				|| HashkeyHelper.parseInt(parts[2]) < 0) {
			return null;
		}
		return new String[]{parts[1], parts[2]};
	}

	public String getHashKey() {
		return makeHashKey(m_groupId, m_userId);
	}

	public String getGroupId() {
		return m_groupId;
	}

	public int getUserId() {
		return m_userId;
	}

	public int getAccountId() {
		return m_accountId;
	}

	public void setAccountId(int accountId) {
		m_accountId = accountId;
	}

	/** The message mode the member chose for the group (0 every message notifies). */
	public int getMsgMode() {
		return m_msgMode;
	}

	public void setMsgMode(int msgMode) {
		m_msgMode = msgMode;
	}

	/** The member's name as the group's list gave it. */
	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name != null ? name : "";
	}
}
