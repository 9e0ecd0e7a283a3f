/*
 * Shows the friend search result list. onBackActivity runs the base class behaviour first and only
 * after that turns release on switch-out on.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.FindFriendSearchListView;

public class FindFriendSearchListActivity extends BaseActivity {

	private FindFriendSearchListView m_findFriendSearchListView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(FindFriendSearchListActivity.class);
		super.onCreate(savedInstanceState);
		m_findFriendSearchListView = FindFriendSearchListView.newFindFriendSearchListView(this);
		setContentView(m_findFriendSearchListView);
		setReleaseOnSwitchOut(false);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}

	@Override
	public void onBackActivity() {
		super.onBackActivity();
		setReleaseOnSwitchOut(true);

	}

	
}
