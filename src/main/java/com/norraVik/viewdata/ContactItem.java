package com.norraVik.viewdata;

import com.norraVik.activity.BaseActivity;
import com.norraVik.manager.module.FriendManager;
import com.norraVik.message.ContactMessage;
import com.norraVik.model.UserInfo;
import com.norraVik.objects.HashkeyHelper;

/** A friend as a pick shows it. */
public class ContactItem extends UserInfo {
	/** As a role's owner (RoleManager.getContact): 0 a friend, 2 not. */
	private int m_status = 2;

	public ContactItem(String hashKey, String name) {
		super(hashKey, name);
	}

	/** The user id. */
	public int getIntId() {
		return HashkeyHelper.getId(getHashKey());
	}

	/** A friend of the list is never hidden from a pick. */
	public boolean isHidden() {
		return false;
	}

	public int getStatus() {
		return m_status;
	}

	public void refreshStatus(FriendManager friends) {
		m_status = friends.getFriends().containsKey(getHashKey()) ? 0 : 2;
	}

	/** The status follows the friend lists the screen act gets; the listener (named key) hears each. */
	public void registerListener(String key, BaseActivity act, final FactionListener.ChangeListener listener) {
		final FriendManager friends = act.getMainApp().getFriendManager();
		friends.attach(act, new FriendManager.Listener() {
			@Override
			public void onContactMessage(ContactMessage msg) {
				refreshStatus(friends);
				listener.onChanged(getHashKey(), ContactItem.this);
			}
		});
	}
}
