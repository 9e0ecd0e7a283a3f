/*
 * Each time the screen shows, it rebuilds two parallel lists from the group manager's map and
 * hands the names to the list. A FriendManager listener rebuilds them again on every contact
 * message. A tap uses its position to pick both the key and the name for the chat screen.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.MultiplayerChatListActivity;
import com.norraVik.manager.module.FriendManager;
import com.norraVik.message.ContactMessage;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The group chats of the user (the groups as the background service sends them; the list follows
 * their changes); a tap opens the chat.
 */
public class MultiplayerChatListView extends ChatPageView {
	/**
	 * Both lists are cleared and filled together, so they have the same length and order and one
	 * position indexes both.
	 */
	private final List<String> m_keys = new ArrayList<String>();
	private final List<String> m_names = new ArrayList<String>();

	public MultiplayerChatListView() {
		super(R.string.chat_group_list_title);
	}

	public static MultiplayerChatListView create(MultiplayerChatListActivity act) {
		MultiplayerChatListView view = new MultiplayerChatListView();
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		super.onShow();
		showGroups();
		getActivity().getMainApp().getFriendManager().attach(getActivity(), new FriendManager.Listener() {
			@Override
			public void onContactMessage(ContactMessage msg) {
				showGroups();
			}
		});
	}

	private void showGroups() {
		m_keys.clear();
		m_names.clear();
		// The map's iteration order decides the order of the rows.
		for (Map.Entry<String, String> group : getActivity().getMainApp().getGroupManager().getGroups().entrySet()) {
			m_keys.add(group.getKey());
			m_names.add(group.getValue());
		}
		setItems(m_names, R.string.chat_group_list_empty);
	}

	@Override
	protected void onItemClick(int position) {
		ActivityNavigator.switchToChatActivity(getActivity(), m_keys.get(position), m_names.get(position));
	}
}
