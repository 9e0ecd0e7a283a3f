package com.norraVik.view;

import android.widget.EditText;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

/**
 * Searches all users by account or nick (command 19), starting with the text it was opened with;
 * a user found opens its details. Find type 1 (a group) goes to the groups' own search.
 */
public class MainOnlineSearchView extends ContactBaseView {
	private int m_whatToFind = -1;
	private String m_searchString = "";

	public MainOnlineSearchView() {
		super(R.layout.contacts_list, R.string.friends_online_title);
	}

	public static MainOnlineSearchView create(BaseActivity act, int whatToFind, String searchString) {
		MainOnlineSearchView view = new MainOnlineSearchView();
		view.setActivity(act);
		view.m_whatToFind = whatToFind;
		view.m_searchString = searchString != null ? searchString : "";
		return view;
	}

	@Override
	protected void onViewCreated() {
		showSearchBar(R.string.friends_find_hint);
		((EditText) m_view.findViewById(R.id.contacts_search_text)).setText(m_searchString);
		if (m_searchString.length() > 0) {
			onSearch(m_searchString);
		}
	}

	@Override
	protected void onSearch(String text) {
		if (m_whatToFind == FindFriendView.FIND_GROUP) {
			ActivityNavigator.switchToGroupSearchActivity(getActivity(), text);
		} else {
			request(19, "text", text);
		}
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() == 19 && getActivity().getActivityKey().equals(msg.getTo()) && checkOk(msg)) {
			setRows(userRows(msg.getBody().optJSONArray("users")), R.string.friends_nobody_found);
		}
	}
}
