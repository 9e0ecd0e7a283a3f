package com.norraVik.manager.module;

import android.os.Message;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.ContactMessage;
import com.norraVik.message.ContactSyncMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The friends of the signed-in account: chat hash key to display name, in display order;
 * reset() forgets them on account teardown.
 *
 * The background service keeps the friends and groups and sends them to the screens
 * (ContactMessage lists) at sign-in and whenever they change. A screen that shows them attaches
 * itself: the lists it receives fill this manager and the GroupManager.
 */
public class FriendManager {
	/** Hears the contact messages a screen attached with it receives, after the lists are taken in. */
	public interface Listener {
		void onContactMessage(ContactMessage msg);
	}

	private final Map<String, String> m_friends = new LinkedHashMap<String, String>();

	public synchronized Map<String, String> getFriends() {
		return new LinkedHashMap<String, String>(m_friends);
	}

	/** Replaces the friends by those given (hash key to display name, in display order). */
	public synchronized void setFriends(Map<String, String> friends) {
		m_friends.clear();
		m_friends.putAll(friends);
	}

	public synchronized void reset() {
		m_friends.clear();
	}

	/**
	 * Makes the screen take in the service's contact messages: the lists fill this manager and the
	 * group manager, then the listener (may be null) hears every contact message; a
	 * ContactSyncMessage naming the screen asks for the lists again. Asks for the lists now.
	 */
	public void attach(final BaseActivity act, final Listener listener) {
		act.registerBackGroundMsgHandler(ContactMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				ContactMessage contactMsg = ContactMessage.parse(msg.getData());
				if (contactMsg.getSubType() == ContactMessage.SUB_LISTS) {
					setFriends(contactMsg.getFriends());
					act.getMainApp().getGroupManager().setGroups(contactMsg.getGroups());
				}
				if (listener != null) {
					listener.onContactMessage(contactMsg);
				}
			}
		});
		act.registerBackGroundMsgHandler(ContactSyncMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				if (act.getClassName().equals(ContactSyncMessage.parse(msg.getData()).getKey())) {
					act.sendMessageToBackGroundProcess(ContactMessage.createListRequest());
				}
			}
		});
		act.sendMessageToBackGroundProcess(ContactMessage.createListRequest());
	}
}
