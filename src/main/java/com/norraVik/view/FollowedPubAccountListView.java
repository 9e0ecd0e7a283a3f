package com.norraVik.view;

import com.norraVik.activity.BaseActivity;

/** The public accounts the user follows; All opens all of them (AllPubAccountListView). */
public class FollowedPubAccountListView extends AllPubAccountListView {
	public static FollowedPubAccountListView create(BaseActivity act) {
		FollowedPubAccountListView view = new FollowedPubAccountListView();
		view.setActivity(act);
		return view;
	}

	private FollowedPubAccountListView() {
		super(true);
	}
}
