package com.norraVik.view;

import com.norraVik.activity.FriendSelectActivity;
import com.norraVik.manager.module.FriendManager;
import com.norraVik.message.ContactMessage;
import com.norraVik.viewdata.ContactItem;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks friends (as the background service sends them; the search box narrows the list). Done
 * hands the friends picked to the listener the caller registered (FriendSelectActivity
 * .FriendSelectListener, named in the intent by KEY_LISTENER) and closes the screen.
 */
public class FriendSelectView extends ContactBaseView {
	public static final String KEY_LISTENER = "friend_select_listener";
	private static final Map<String, FriendSelectActivity.FriendSelectListener> s_listeners = new HashMap<String, FriendSelectActivity.FriendSelectListener>();

	private String m_text = "";

	public FriendSelectView() {
		super(R.layout.contacts_list, R.string.friends_select_title);
	}

	/** Keeps the listener for the screen to come; returns its key (the listener's own). */
	public static synchronized String register(FriendSelectActivity.FriendSelectListener listener) {
		s_listeners.put(listener.getKey(), listener);
		return listener.getKey();
	}

	@Override
	protected void onViewCreated() {
		setMultiChoice();
		setAction(R.string.friends_done);
		showSearchBar(R.string.friends_search_hint);
		getActivity().getMainApp().getFriendManager().attach(getActivity(), new FriendManager.Listener() {
			@Override
			public void onContactMessage(ContactMessage msg) {
				if (msg.getSubType() == ContactMessage.SUB_LISTS) {
					onSearch(m_text);
				}
			}
		});
		onSearch("");
	}

	@Override
	protected void onSearch(String text) {
		m_text = text;
		setRows(friendRows(getActivity().getMainApp().getFriendManager().getFriends(), text), R.string.friends_empty);
	}

	/** The rows of the friends (hash key to name) whose names hold text (any case). */
	static List<Row> friendRows(Map<String, String> friends, String text) {
		List<Row> rows = new ArrayList<Row>();
		for (Map.Entry<String, String> friend : friends.entrySet()) {
			if (friend.getValue().toLowerCase().contains(text.toLowerCase())) {
				rows.add(new Row(friend.getValue(), MainSearchView.data("hashKey", friend.getKey())));
			}
		}
		return rows;
	}

	@Override
	protected void onAction() {
		FriendSelectActivity.FriendSelectListener listener;
		synchronized (FriendSelectView.class) {
			listener = s_listeners.remove(getActivity().getIntent().getStringExtra(KEY_LISTENER));
		}
		Map<String, String> friends = getActivity().getMainApp().getFriendManager().getFriends();
		List<ContactItem> picked = new ArrayList<ContactItem>();
		for (String key : getPicked()) {
			picked.add(new ContactItem(key, friends.get(key)));
		}
		if (listener != null) {
			listener.onResult(getActivity(), picked);
		}
		getActivity().switchToLastActivity(0);
	}
}
