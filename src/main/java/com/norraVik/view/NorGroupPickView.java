package com.norraVik.view;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norraVik.manager.module.FriendManager;
import com.norraVik.message.ContactMessage;
import com.norraVik.objects.HashkeyHelper;
import com.zallarix.implayer.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the group screens that pick friends (create a group, invite to one): the friends the
 * background service sends, but those left out, each to tick; the list follows their changes and
 * keeps the ticks.
 */
public abstract class NorGroupPickView extends NorGroupBaseView {
	private final List<String> m_keys = new ArrayList<String>();
	/** The friends' keys not offered (already in the group). */
	protected final Set<String> m_leftOut = new HashSet<String>();

	protected NorGroupPickView(int titleId, int actionId) {
		super(titleId, actionId);
		setRowLayout(android.R.layout.simple_list_item_multiple_choice);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		getActivity().getMainApp().getFriendManager().attach(getActivity(), new FriendManager.Listener() {
			@Override
			public void onContactMessage(ContactMessage msg) {
				if (msg.getSubType() == ContactMessage.SUB_LISTS) {
					showFriends();
				}
			}
		});
		showFriends();
		return m_view;
	}

	private void showFriends() {
		List<String> picked = getPicked();
		List<String> names = new ArrayList<String>();
		m_keys.clear();
		for (Map.Entry<String, String> friend : getActivity().getMainApp().getFriendManager().getFriends().entrySet()) {
			if (!m_leftOut.contains(friend.getKey())) {
				m_keys.add(friend.getKey());
				names.add(friend.getValue());
			}
		}
		m_list.clearChoices();
		showRows(names, R.string.norgroup_no_friends);
		for (int i = 0; i < m_keys.size(); i++) {
			m_list.setItemChecked(i, picked.contains(m_keys.get(i)));
		}
	}

	/** The hash keys of the friends ticked. */
	protected List<String> getPicked() {
		List<String> picked = new ArrayList<String>();
		SparseBooleanArray checked = m_list.getCheckedItemPositions();
		for (int i = 0; i < m_keys.size(); i++) {
			if (checked != null && checked.get(i)) {
				picked.add(m_keys.get(i));
			}
		}
		return picked;
	}

	public boolean isFriendSelected(String keyId) {
		return getPicked().contains(keyId);
	}

	/** The user ids of the friends ticked. */
	protected JSONArray pickedIds() {
		JSONArray ids = new JSONArray();
		for (String key : getPicked()) {
			ids.put(HashkeyHelper.getId(key));
		}
		return ids;
	}
}
