/*
 * Shows the faction member list with release on switch-out off while open. backToActivity, which
 * the back key also uses, turns release on and then calls switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.FactionMemberListView;

public class FactionMemberListActivity extends BaseActivity {

	private FactionMemberListView m_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(FactionMemberListActivity.class);
		super.onCreate(savedInstanceState);

		m_view = FactionMemberListView.newFactionMemberListView(this);
		setContentView(m_view);
		setReleaseOnSwitchOut(false);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
		
	}

	@Override
	protected boolean onBackKeyDown() {
		backToActivity();
		return true;
	}
	
	public void backToActivity() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}
}
