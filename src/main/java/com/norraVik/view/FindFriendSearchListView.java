package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

import org.json.JSONArray;

/** The users the last search of FindFriendView found (kept in the contact cache); one opens its details. */
public class FindFriendSearchListView extends ContactBaseView {
	public FindFriendSearchListView() {
		super(R.layout.contacts_list, R.string.friends_results_title);
	}

	public static FindFriendSearchListView newFindFriendSearchListView(BaseActivity act) {
		FindFriendSearchListView view = new FindFriendSearchListView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		JSONArray users = (JSONArray) getActivity().getMainApp().getContactCache().get(FindFriendView.CACHE_RESULTS);
		setRows(userRows(users), R.string.friends_nobody_found);
	}
}
