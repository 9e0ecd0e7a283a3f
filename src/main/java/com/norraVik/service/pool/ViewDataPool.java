package com.norraVik.service.pool;

import com.norraVik.core.MainApp;
import com.norraVik.model.UserAccount;
import com.norraVik.model.UserInfo;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.viewdata.ContactItem;
import com.norraVik.viewdata.RoleInfo;

import java.util.Map;

/**
 * The chat objects the screens know by hash key (the friends and groups the background service
 * sent), and the signed-in user's own key.
 */
public class ViewDataPool {
	private static MainApp s_app = null;
	private final MainApp m_app;

	public ViewDataPool(MainApp app) {
		m_app = app;
		s_app = app;
	}

	/** The signed-in user's hash key, "" while no one is signed in. */
	public static String getUserHashKey() {
		UserAccount user = s_app != null ? s_app.getCurrentUser() : null;
		return user != null && user.getAccountId() != null ? HashkeyHelper.makeKey(HashkeyHelper.TYPE_USER, user.getAccountId()) : "";
	}

	public static String getSelfHashKey() {
		return getUserHashKey();
	}

	/** Whether the signed-in user's key names a user. */
	public static boolean isUserIdValid() {
		return HashkeyHelper.getId(getUserHashKey()) > 0;
	}

	/** The contact of a user's hash key or id: its name as a friend's, else the key. */
	public ContactItem getContact(String key) {
		String hashKey = HashkeyHelper.getType(key) >= 0 ? key : HashkeyHelper.makeKey(HashkeyHelper.TYPE_USER, key);
		String name = m_app.getFriendManager().getFriends().get(hashKey);
		return new ContactItem(hashKey, name != null ? name : hashKey);
	}

	/** The role of a hash key: the screens are sent no roles as chat objects, so none. */
	public RoleInfo getRole(String hashKey) {
		return null;
	}

	/** The friend or group of a hash key, null when the screens know none. */
	public UserInfo getViewData(String hashKey) {
		for (Map<String, String> known : new Map[] { m_app.getFriendManager().getFriends(), m_app.getGroupManager().getGroups() }) {
			if (known.containsKey(hashKey)) {
				return new UserInfo(hashKey, known.get(hashKey));
			}
		}
		return null;
	}
}
